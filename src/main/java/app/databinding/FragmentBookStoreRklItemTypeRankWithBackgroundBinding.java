/*
 * Inflates the fragment_book_store_rkl_item_type_rank_with_background layout, or wraps a view
 * already inflated from it, and keeps references to twenty-one child views. inflate passes a null
 * parent to inflateInto, which inflates the layout, may attach it, and calls bind. bind walks the
 * ids in a fixed nested order and builds the binding only when every lookup returns non-null. The
 * first null ends the walk with a NullPointerException that names that id. Because the private
 * constructor is reached only from bind, every instance has all twenty-one fields set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import binding.ChildViews;
import binding.LayoutBinding;

import com.lizhi.yyreader.R;
import com.evveza.adreader.view.YYImageView;

public final class FragmentBookStoreRklItemTypeRankWithBackgroundBinding implements LayoutBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Bound from item_special_contain, and itemSpecialContainer1 and itemSpecialContainer2 from
     * item_special_contain1 and item_special_contain2. The field names and ids differ, so search
     * by id when editing the layout.
     */
    @NonNull
    public final FrameLayout itemSpecialContainer;

    @NonNull
    public final FrameLayout itemSpecialContainer1;

    @NonNull
    public final FrameLayout itemSpecialContainer2;

    /**
     * Bound from iv_arrow.
     */
    @NonNull
    public final ImageView arrowIcon;

    /**
     * tagIcon1 to tagIcon3 are bound from iv_tag_1 to iv_tag_3 and are typed YYImageView, not
     * ImageView.
     */
    @NonNull
    public final YYImageView tagIcon1;

    @NonNull
    public final YYImageView tagIcon2;

    @NonNull
    public final YYImageView tagIcon3;

    /**
     * Bound from ll_info.
     */
    @NonNull
    public final LinearLayout infoLayout;

    /**
     * This field and every rankBg* field below are bound from ids that begin with rank_with_bg_.
     * For example, rankBgBackground comes from rank_with_bg_background and rankBgMore from
     * rank_with_bg_more.
     */
    @NonNull
    public final ImageView rankBgBackground;

    @NonNull
    public final AppCompatTextView rankBgCenterAuthor;

    /**
     * rankBgLeftContainer, rankBgCenterContainer and rankBgRightContainer each pair with a cover
     * ImageView and an author text view of the same side. They are three separate lookups, not
     * children of one another in this code.
     */
    @NonNull
    public final RelativeLayout rankBgCenterContainer;

    @NonNull
    public final ImageView rankBgCenterCover;

    @NonNull
    public final AppCompatTextView rankBgLeftAuthor;

    @NonNull
    public final RelativeLayout rankBgLeftContainer;

    @NonNull
    public final ImageView rankBgLeftCover;

    @NonNull
    public final AppCompatTextView rankBgMore;

    @NonNull
    public final AppCompatTextView rankBgRightAuthor;

    @NonNull
    public final RelativeLayout rankBgRightContainer;

    @NonNull
    public final ImageView rankBgRightCover;

    @NonNull
    public final AppCompatTextView rankBgSubtitle;

    @NonNull
    public final AppCompatTextView rankBgTitle;

    /**
     * Many parameters share types: three FrameLayouts, three YYImageViews, five ImageViews, seven
     * AppCompatTextViews and three RelativeLayouts. Swapping two of the same type in the call from
     * bind would compile and silently misassign views, so that call must follow this order
     * exactly.
     */
    private FragmentBookStoreRklItemTypeRankWithBackgroundBinding(@NonNull final RelativeLayout rootView, @NonNull final FrameLayout itemSpecialContainer, @NonNull final FrameLayout itemSpecialContainer1, @NonNull final FrameLayout itemSpecialContainer2, @NonNull final ImageView arrowIcon, @NonNull final YYImageView tagIcon1, @NonNull final YYImageView tagIcon2, @NonNull final YYImageView tagIcon3, @NonNull final LinearLayout infoLayout, @NonNull final ImageView rankBgBackground, @NonNull final AppCompatTextView rankBgCenterAuthor, @NonNull final RelativeLayout rankBgCenterContainer, @NonNull final ImageView rankBgCenterCover, @NonNull final AppCompatTextView rankBgLeftAuthor, @NonNull final RelativeLayout rankBgLeftContainer, @NonNull final ImageView rankBgLeftCover, @NonNull final AppCompatTextView rankBgMore, @NonNull final AppCompatTextView rankBgRightAuthor, @NonNull final RelativeLayout rankBgRightContainer, @NonNull final ImageView rankBgRightCover, @NonNull final AppCompatTextView rankBgSubtitle, @NonNull final AppCompatTextView rankBgTitle) {
        this.rootView = rootView;
        this.itemSpecialContainer = itemSpecialContainer;
        this.itemSpecialContainer1 = itemSpecialContainer1;
        this.itemSpecialContainer2 = itemSpecialContainer2;
        this.arrowIcon = arrowIcon;
        this.tagIcon1 = tagIcon1;
        this.tagIcon2 = tagIcon2;
        this.tagIcon3 = tagIcon3;
        this.infoLayout = infoLayout;
        this.rankBgBackground = rankBgBackground;
        this.rankBgCenterAuthor = rankBgCenterAuthor;
        this.rankBgCenterContainer = rankBgCenterContainer;
        this.rankBgCenterCover = rankBgCenterCover;
        this.rankBgLeftAuthor = rankBgLeftAuthor;
        this.rankBgLeftContainer = rankBgLeftContainer;
        this.rankBgLeftCover = rankBgLeftCover;
        this.rankBgMore = rankBgMore;
        this.rankBgRightAuthor = rankBgRightAuthor;
        this.rankBgRightContainer = rankBgRightContainer;
        this.rankBgRightCover = rankBgRightCover;
        this.rankBgSubtitle = rankBgSubtitle;
        this.rankBgTitle = rankBgTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBookStoreRklItemTypeRankWithBackgroundBinding inflate(
            @NonNull final LayoutInflater inflater) {
        // A null parent gives the root no layout params from a container.
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static FragmentBookStoreRklItemTypeRankWithBackgroundBinding inflateInto(
            @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
            final boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout root and not the parent.
        // parent, when present, only supplies layout params.
        final View rootView = inflater.inflate(R.layout.fragment_book_store_rkl_item_type_rank_with_background, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static FragmentBookStoreRklItemTypeRankWithBackgroundBinding bind(
            @NonNull final View rootView) {
        // id is reassigned before each of the twenty-one lookups, so when the chain stops it holds
        // the id that failed. For example, if rank_with_bg_left_author is missing, the first
        // eleven lookups succeed and the twelfth returns null. Control falls out of the nesting
        // with id equal to rank_with_bg_left_author, which is the name the message reports, even
        // if later ids are missing too.
        int id;
        id = R.id.item_special_contain;
        final FrameLayout itemSpecialContainer = ChildViews.findById(rootView, id);
        if (itemSpecialContainer != null) {
            id = R.id.item_special_contain1;
            final FrameLayout itemSpecialContainer1 = ChildViews.findById(rootView, id);
            if (itemSpecialContainer1 != null) {
                id = R.id.item_special_contain2;
                final FrameLayout itemSpecialContainer2 = ChildViews.findById(rootView, id);
                if (itemSpecialContainer2 != null) {
                    id = R.id.iv_arrow;
                    final ImageView arrowIcon = ChildViews.findById(rootView, id);
                    if (arrowIcon != null) {
                        id = R.id.iv_tag_1;
                        final YYImageView tagIcon1 = ChildViews.findById(rootView, id);
                        if (tagIcon1 != null) {
                            id = R.id.iv_tag_2;
                            final YYImageView tagIcon2 = ChildViews.findById(rootView, id);
                            if (tagIcon2 != null) {
                                id = R.id.iv_tag_3;
                                final YYImageView tagIcon3 = ChildViews.findById(rootView, id);
                                if (tagIcon3 != null) {
                                    id = R.id.ll_info;
                                    final LinearLayout infoLayout = ChildViews.findById(rootView, id);
                                    if (infoLayout != null) {
                                        id = R.id.rank_with_bg_background;
                                        final ImageView rankBgBackground = ChildViews.findById(rootView, id);
                                        if (rankBgBackground != null) {
                                            id = R.id.rank_with_bg_center_author;
                                            final AppCompatTextView rankBgCenterAuthor = ChildViews.findById(rootView, id);
                                            if (rankBgCenterAuthor != null) {
                                                id = R.id.rank_with_bg_center_container;
                                                final RelativeLayout rankBgCenterContainer = ChildViews.findById(rootView, id);
                                                if (rankBgCenterContainer != null) {
                                                    id = R.id.rank_with_bg_center_cover;
                                                    final ImageView rankBgCenterCover = ChildViews.findById(rootView, id);
                                                    if (rankBgCenterCover != null) {
                                                        id = R.id.rank_with_bg_left_author;
                                                        final AppCompatTextView rankBgLeftAuthor = ChildViews.findById(rootView, id);
                                                        if (rankBgLeftAuthor != null) {
                                                            id = R.id.rank_with_bg_left_container;
                                                            final RelativeLayout rankBgLeftContainer = ChildViews.findById(rootView, id);
                                                            if (rankBgLeftContainer != null) {
                                                                id = R.id.rank_with_bg_left_cover;
                                                                final ImageView rankBgLeftCover = ChildViews.findById(rootView, id);
                                                                if (rankBgLeftCover != null) {
                                                                    id = R.id.rank_with_bg_more;
                                                                    final AppCompatTextView rankBgMore = ChildViews.findById(rootView, id);
                                                                    if (rankBgMore != null) {
                                                                        id = R.id.rank_with_bg_right_author;
                                                                        final AppCompatTextView rankBgRightAuthor = ChildViews.findById(rootView, id);
                                                                        if (rankBgRightAuthor != null) {
                                                                            id = R.id.rank_with_bg_right_container;
                                                                            final RelativeLayout rankBgRightContainer = ChildViews.findById(rootView, id);
                                                                            if (rankBgRightContainer != null) {
                                                                                id = R.id.rank_with_bg_right_cover;
                                                                                final ImageView rankBgRightCover = ChildViews.findById(rootView, id);
                                                                                if (rankBgRightCover != null) {
                                                                                    id = R.id.rank_with_bg_subtitle;
                                                                                    final AppCompatTextView rankBgSubtitle = ChildViews.findById(rootView, id);
                                                                                    if (rankBgSubtitle != null) {
                                                                                        id = R.id.rank_with_bg_title;
                                                                                        final AppCompatTextView rankBgTitle = ChildViews.findById(rootView, id);
                                                                                        if (rankBgTitle != null) {
                                                                                            // The root is cast only after all twenty-one
                                                                                            // children are found. A root that is not a
                                                                                            // RelativeLayout fails here with ClassCastException,
                                                                                            // not with the missing-view error.
                                                                                            return new FragmentBookStoreRklItemTypeRankWithBackgroundBinding((RelativeLayout) rootView,
                                                                                                    itemSpecialContainer,
                                                                                                    itemSpecialContainer1,
                                                                                                    itemSpecialContainer2,
                                                                                                    arrowIcon,
                                                                                                    tagIcon1,
                                                                                                    tagIcon2,
                                                                                                    tagIcon3,
                                                                                                    infoLayout,
                                                                                                    rankBgBackground,
                                                                                                    rankBgCenterAuthor,
                                                                                                    rankBgCenterContainer,
                                                                                                    rankBgCenterCover,
                                                                                                    rankBgLeftAuthor,
                                                                                                    rankBgLeftContainer,
                                                                                                    rankBgLeftCover,
                                                                                                    rankBgMore,
                                                                                                    rankBgRightAuthor,
                                                                                                    rankBgRightContainer,
                                                                                                    rankBgRightCover,
                                                                                                    rankBgSubtitle,
                                                                                                    rankBgTitle);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the last attempted id into its resource name for the message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
