/*
 * Inflates the chapter_unlock_free layout, or wraps a view already inflated from it, and keeps
 * references to ten child views plus the root itself. The path matches the other bindings. inflate
 * calls inflateInto with no parent, inflateInto inflates, may attach, and then calls bind, and
 * bind alone builds an instance. bind looks up the ten ids in a fixed order and throws a
 * NullPointerException that names the first one that is missing. Unlike the other fields,
 * container is not looked up at all: it is the root view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import binding.ChildViews;
import binding.LayoutBinding;

import com.lizhi.yyreader.R;

public final class ChapterUnlockFreeBinding implements LayoutBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound from auto_play_container.
     */
    @NonNull
    public final CardView autoPlayContainer;

    @NonNull
    public final TextView freeBookAutoCancel;

    @NonNull
    public final TextView freeBookAutoText;

    @NonNull
    public final ImageView freeBookPayTipImg;

    @NonNull
    public final TextView freeBookPayTipReward;

    @NonNull
    public final TextView freeBookPayTipText;

    @NonNull
    public final ImageView freeBookPayTipTextLeft;

    @NonNull
    public final ImageView freeBookPayTipTextRight;

    @NonNull
    public final RelativeLayout freeBookPayingGroup;

    @NonNull
    public final TextView freeBookVip;

    /**
     * Not found by id. It is the same LinearLayout as rootView, so a change made through either
     * reference shows on both.
     */
    @NonNull
    public final LinearLayout container;

    /**
     * Many parameters share a type (six TextViews, three ImageViews, two LinearLayouts), so
     * swapping two arguments in the call from bind would still compile and silently misassign
     * views. The argument order there must follow this parameter list.
     */
    private ChapterUnlockFreeBinding(@NonNull final LinearLayout rootView, @NonNull final CardView autoPlayContainer, @NonNull final TextView freeBookAutoCancel, @NonNull final TextView freeBookAutoText, @NonNull final ImageView freeBookPayTipImg, @NonNull final TextView freeBookPayTipReward, @NonNull final TextView freeBookPayTipText, @NonNull final ImageView freeBookPayTipTextLeft, @NonNull final ImageView freeBookPayTipTextRight, @NonNull final RelativeLayout freeBookPayingGroup, @NonNull final TextView freeBookVip, @NonNull final LinearLayout container) {
        this.rootView = rootView;
        this.autoPlayContainer = autoPlayContainer;
        this.freeBookAutoCancel = freeBookAutoCancel;
        this.freeBookAutoText = freeBookAutoText;
        this.freeBookPayTipImg = freeBookPayTipImg;
        this.freeBookPayTipReward = freeBookPayTipReward;
        this.freeBookPayTipText = freeBookPayTipText;
        this.freeBookPayTipTextLeft = freeBookPayTipTextLeft;
        this.freeBookPayTipTextRight = freeBookPayTipTextRight;
        this.freeBookPayingGroup = freeBookPayingGroup;
        this.freeBookVip = freeBookVip;
        this.container = container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChapterUnlockFreeBinding inflate(@NonNull final LayoutInflater inflater) {
        // No parent is given, so the root is inflated without layout params from a container.
        return inflateInto(inflater, null, false);
    }

    @NonNull
    public static ChapterUnlockFreeBinding inflateInto(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToRoot is passed as false so that inflate returns the layout root itself. parent
        // only supplies layout params, and attaching is done below.
        final View rootView = inflater.inflate(R.layout.chapter_unlock_free, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static ChapterUnlockFreeBinding bind(@NonNull final View rootView) {
        // id tracks the latest lookup so that the failure message names the view that stopped the
        // chain. For example, if free_book_pay_tip_reward and free_book_vip are both missing, the
        // first four lookups succeed and the fifth returns null. The message then names only
        // free_book_pay_tip_reward.
        int id;
        id = R.id.auto_play_container;
        final CardView autoPlayContainer = ChildViews.findById(rootView, id);
        if (autoPlayContainer != null) {
            id = R.id.free_book_auto_cancel;
            final TextView freeBookAutoCancel = ChildViews.findById(rootView, id);
            if (freeBookAutoCancel != null) {
                id = R.id.free_book_auto_text;
                final TextView freeBookAutoText = ChildViews.findById(rootView, id);
                if (freeBookAutoText != null) {
                    id = R.id.free_book_pay_tip_img;
                    final ImageView freeBookPayTipImg = ChildViews.findById(rootView, id);
                    if (freeBookPayTipImg != null) {
                        id = R.id.free_book_pay_tip_reward;
                        final TextView freeBookPayTipReward = ChildViews.findById(rootView, id);
                        if (freeBookPayTipReward != null) {
                            id = R.id.free_book_pay_tip_text;
                            final TextView freeBookPayTipText = ChildViews.findById(rootView, id);
                            if (freeBookPayTipText != null) {
                                id = R.id.free_book_pay_tip_text_left;
                                final ImageView freeBookPayTipTextLeft = ChildViews.findById(rootView, id);
                                if (freeBookPayTipTextLeft != null) {
                                    id = R.id.free_book_pay_tip_text_right;
                                    final ImageView freeBookPayTipTextRight = ChildViews.findById(rootView, id);
                                    if (freeBookPayTipTextRight != null) {
                                        id = R.id.free_book_paying_group;
                                        final RelativeLayout freeBookPayingGroup = ChildViews.findById(rootView, id);
                                        if (freeBookPayingGroup != null) {
                                            id = R.id.free_book_vip;
                                            final TextView freeBookVip = ChildViews.findById(rootView, id);
                                            // The root is cast to LinearLayout only after all ten
                                            // children are found, once for container and once for
                                            // rootView. A root of another class throws
                                            // ClassCastException at the first cast, not the
                                            // missing-view error.
                                            if (freeBookVip != null) {
                                                // The root view also serves as the container field
                                                final LinearLayout container = (LinearLayout) rootView;
                                                return new ChapterUnlockFreeBinding((LinearLayout) rootView,
                                                        autoPlayContainer,
                                                        freeBookAutoCancel,
                                                        freeBookAutoText,
                                                        freeBookPayTipImg,
                                                        freeBookPayTipReward,
                                                        freeBookPayTipText,
                                                        freeBookPayTipTextLeft,
                                                        freeBookPayTipTextRight,
                                                        freeBookPayingGroup,
                                                        freeBookVip,
                                                        container);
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
