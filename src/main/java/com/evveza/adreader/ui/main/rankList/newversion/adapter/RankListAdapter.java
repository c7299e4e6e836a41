/*
 * Feeds a rank page's RecyclerView from one list of book records, and binding uses the position it
 * is given as an index into that list. The record at index 0 supplies the banner row and index 1
 * the screening row. Index 2 can be a no-content row, and the last index can be a footer row.
 * Every other position binds as a ranked book, numbered as its position minus one. Callers set or
 * append the list, and may then call setShowNoContentHeader or setShowFooter, each of which
 * appends a blank record so the row count grows by one. Binding tags each row with its record, and
 * the clickable holders read that tag before calling the RankListListener.
 */
package com.evveza.adreader.ui.main.rankList.newversion.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.util.JsonUtil;
import com.evveza.adreader.view.SectionedRecyclerview.SectionClickListener;
import com.evveza.adreader.view.SectionedRecyclerview.SingleSectionAdapter;
import com.evveza.common.ClickUtil;
import com.evveza.common.util.LanguageUtil;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;

import image.ImageLoader;
import rank.RankBookList;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends SingleSectionAdapter<RecyclerView.ViewHolder> {

    /**
     * The top row is turned off here. The bottom row is left to the superclass until setTitle
     * enables it or setItems and appendItems disable it.
     */
    public RankListAdapter(Context context, RankListListener clickListener) {
        super(0, 0);
        this.context = context;
        this.clickListener = clickListener;
        setTopEnabled(false);
    }

    private final Context context;

    /**
     * Text of the bottom row, returned by getErrorText only while the bottom row is enabled.
     */
    private String title;

    private List<RankBookList.RankBook> books;

    /**
     * View types for the fixed rows. Any other type that getItemViewType gets from the superclass
     * falls to the ranked-book row in createItemViewHolder.
     */
    private final int typeBanner = 1;

    private final int typeScreening = 2;
    private final int typeNoContent = 3;

    /**
     * Height in pixels given to the banner image on its last bind; it stays 0 until a banner row
     * has been bound.
     */
    private int bannerHeight;

    private final int typeFoot = 4;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, final int viewType) {
        // The view type alone picks the layout and holder class. bindItemViewHolder later casts
        // the holder using the same getItemViewType result, so the two must stay in step.
        if (viewType == typeBanner) {
            BannerViewHolder holder = new BannerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_rank_banner, parent, false));
            return holder;
        } else if (viewType == typeScreening) {
            ScreeningViewHolder holder = new ScreeningViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_rank_screening_right, parent, false));
            return holder;
        } else if (viewType == typeNoContent) {
            NoContentViewHolder holder = new NoContentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_view_no_content, parent, false));
            return holder;
        } else if (viewType == typeFoot) {
            FootMoreViewHolder holder = new FootMoreViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_rank_foot_more, parent, false));
            return holder;
        } else {
            // Default branch for every type not listed above, which includes the superclass's own
            // item type.
            RankBookViewHolder holder = new RankBookViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_rank_list, parent, false));
            return holder;
        }
    }

    @Override
    protected String getErrorText() {
        // hasBottom belongs to the superclass and tracks setBottomEnabled, so the title only shows
        // while setTitle's bottom row is active.
        if (!hasBottom) {
            return null;
        }

        return this.title;
    }

    /**
     * Turns on the bottom row showing the title, stores isTitle in the superclass's clickable
     * flag, and redraws everything.
     */
    public void setTitle(String title, boolean isTitle) {
        setBottomEnabled(true);
        this.title = title;
        this.clickable = isTitle;
        notifyDataSetChanged();
    }

    @Override
    protected String getItemText() {
        return null;
    }

    @Override
    protected boolean hasHeader(int position) {
        return false;
    }

    public List<RankBookList.RankBook> getItems() {
        return books;
    }

    public List<RankBookList.RankBook> getBooks() {
        return books;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    @Override
    protected int getSectionItemCount(int section) {
        // Placeholder records count as rows: the banner and screening records and any blank
        // records added for the footer or no-content row.
        return books == null ? 0 : books.size();
    }

    /**
     * A null or empty list returns early and leaves the bottom row as it was.
     */
    public void appendItems(List<RankBookList.RankBook> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (books == null) {
            // The caller's list object is kept, not copied, so later appends and placeholder
            // records are added to that same list.
            books = list;
        } else {
            books.addAll(list);
        }

        // Loading rows turns off the title bottom row. The change is not announced to the
        // RecyclerView here, so the caller starts the refresh.
        setBottomEnabled(false);
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order. With both flags set and a list of three records, position 2 is
        // the no-content row, not the footer.
        if (position == 0) {
            return typeBanner;
        } else if (position == 1) {
            return typeScreening;
        } else if (showNoContentHeader && position == 2) {
            // The footer is matched against the last index of books, so it relies on setShowFooter
            // having appended a blank record for it.
            return typeNoContent;
        } else if (showFooter && position == books.size() - 1) {
            return typeFoot;
        }
        return super.getItemViewType(position);
    }

    /**
     * No position is reported as a superclass header or footer; the fixed rows are told apart by
     * view type instead.
     */
    @Override
    public boolean isHeaderPosition(int position) {
        return false;
    }

    @Override
    public boolean isFooterPosition(int position) {
        return false;
    }

    /**
     * Replaces the list reference without notifying, and turns off the title bottom row.
     */
    public void setItems(List<RankBookList.RankBook> list) {
        books = list;
        setBottomEnabled(false);
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerImage;
        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.item_banner_img);
        }

    }

    /**
     * Holds one ranked book row. The click handler is set up once here, and each bind only changes
     * the row's tag and views.
     */
    public class RankBookViewHolder extends RecyclerView.ViewHolder {

        ImageView positionImage;
        TextView positionText;
        ImageView coverImage;
        TextView bookNameText;
        TextView stateText;
        TextView classifyText;
        TextView wordsText;
        TextView sentimentText;

        Group recommendGroup;
        TextView recommendNumberText;
        TextView recommendText;
        TextView bottomRecommendText;
        ImageView recommendBg;
        ImageView recommendImage;

        /**
         * Reset to hold just the bound book's category id on every bind, so a recycled row never
         * keeps an earlier book's id.
         */
        public List<Integer> categoryIds = new ArrayList<>();

        public RankBookViewHolder(@NonNull View itemView) {
            super(itemView);
            positionImage = (ImageView) itemView.findViewById(R.id.item_position_img);
            positionText = (TextView) itemView.findViewById(R.id.item_position_tv);
            coverImage = (ImageView) itemView.findViewById(R.id.item_cover_img);
            bookNameText = (TextView) itemView.findViewById(R.id.item_book_name_tv);
            stateText = (TextView) itemView.findViewById(R.id.item_book_state_tv);
            classifyText = (TextView) itemView.findViewById(R.id.item_book_classify_tv);
            wordsText = (TextView) itemView.findViewById(R.id.item_book_words_tv);
            sentimentText = (TextView) itemView.findViewById(R.id.item_book_sentiment_tv);

            recommendGroup = (Group) itemView.findViewById(R.id.item_rank_right_recommend_group);
            recommendNumberText = (TextView) itemView.findViewById(R.id.item_book_right_recommend_number_tv);
            recommendText = (TextView) itemView.findViewById(R.id.item_book_right_recommend_tv);
            bottomRecommendText = (TextView) itemView.findViewById(R.id.item_book_bottom_recommend_tv);
            recommendBg = (ImageView) itemView.findViewById(R.id.item_book_right_recommend_bg);
            recommendImage = (ImageView) itemView.findViewById(R.id.item_recommend_img);

            // Only attached when a listener was given at construction. A tap is ignored unless
            // bind has tagged the row with a RankBook, and CheckDoubleClickListener wraps the
            // handler.
            if (clickListener != null) {
                itemView.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    Object tag = itemView.getTag();
                    if (tag instanceof RankBookList.RankBook) {
                        ((RankListListener) clickListener).onItemClick((RankBookList.RankBook) tag);
                    }
                }));
            }
        }

    }


    /**
     * clickListener comes from the superclass and is cast to this type in the holders, so the
     * constructor argument must implement it.
     */
    public interface RankListListener extends SectionClickListener {
        void onItemClick(RankBookList.RankBook book);

        void onMoreClick();

        void onScreeningClick(RankBookList.RankBook rankBook, View view);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Under a GridLayoutManager every row takes exactly one span, so banner, screening and
        // footer rows are no wider than a book row.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        }
    }

    private boolean showFooter = false;

    /**
     * Passing true appends a blank record for the footer row, and books must already be set.
     * Passing false only clears the flag and leaves any blank record that was added earlier, and
     * each call with true appends another one.
     */
    public void setShowFooter(boolean isFooter) {
        this.showFooter = isFooter;
        if (isFooter) {
            RankBookList.RankBook book = new RankBookList.RankBook();
            books.add(book);
        }
    }

    private boolean showNoContentHeader = false;

    /**
     * Appends a blank record so the row count grows by one to make room for the no-content row at
     * position 2, and books must already be set. Passing false does not remove that record.
     */
    public void setShowNoContentHeader(boolean isShowNoContentHeader) {
        this.showNoContentHeader = isShowNoContentHeader;
        if (isShowNoContentHeader) {
            RankBookList.RankBook book = new RankBookList.RankBook();
            books.add(book);
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {

        // Positions past the list, for example a bottom title row, leave the holder unbound.
        if (books == null || books.size() == 0 || position >= books.size()) {
            return;
        }

        RankBookList.RankBook book = books.get(position);
        if (book == null) {
            return;
        }
        // The tag is what the holders' click handlers read, so it must be set before any branch
        // returns.
        holder.itemView.setTag(book);
        if (getItemViewType(position) == typeBanner) {
            // A banner url wins. Without one, keyword checks on rankName run in order and the
            // first match picks a bundled banner. No name, or no keyword match, falls back to the
            // top50 banner.
            if (!TextUtils.isEmpty(book.bannerImageUrl)) {
                ImageLoader.loadImageWithDefault(context, book.bannerImageUrl, ((BannerViewHolder)holder).bannerImage, R.drawable.vector_banner_default);
            } else if (!TextUtils.isEmpty(book.rankName)) {
                if (book.rankName.contains("最新")) {
                    ((BannerViewHolder)holder).bannerImage.setImageResource(R.drawable.bg_rank_list_banner_newbook);
                } else if (book.rankName.contains("人气")) {
                    ((BannerViewHolder)holder).bannerImage.setImageResource(R.drawable.bg_rank_list_banner_renqi);
                } else if (book.rankName.contains("完本")) {
                    ((BannerViewHolder)holder).bannerImage.setImageResource(R.drawable.bg_rank_list_banner_wanben);
                } else {
                    ((BannerViewHolder)holder).bannerImage.setImageResource(R.drawable.bg_rank_list_banner_top50);
                }
            } else {
                ((BannerViewHolder)holder).bannerImage.setImageResource(R.drawable.bg_rank_list_banner_top50);
            }

            // The banner is 0.3125 of the screen width tall. For example, a 1080 px wide screen
            // gives 337.5, which is cut to 337 px.
            int height = (int)(ScreenUtils.getScreenWidth(Util.getApp()) * 0.3125f);
            // The same height is written into the image's RelativeLayout params and kept in
            // bannerHeight for getBannerHeight.
            bannerHeight = ((RelativeLayout.LayoutParams)((BannerViewHolder)holder).bannerImage.getLayoutParams()).height = height;
        } else if (getItemViewType(position) == typeScreening) {
            ((ScreeningViewHolder)holder).leftText.setText(book.screeningTitle);
            ((ScreeningViewHolder)holder).screeningText.setText(book.screeningName);
            ((ScreeningViewHolder)holder).screeningImage.setImageResource(R.drawable.vector_item_rank_screening_img);
        } else if (getItemViewType(position) == typeNoContent) {
            ((NoContentViewHolder)holder).noContentLayout.setVisibility(View.VISIBLE);
        } else if (getItemViewType(position) == typeFoot) {
            ((FootMoreViewHolder)holder).moreImage.setImageResource(R.drawable.vector_rank_item_foot_img);
        } else {
            ((RankBookViewHolder)holder).categoryIds.clear();
            ((RankBookViewHolder)holder).categoryIds.add(book.categoryId);

            // Positions 2, 3 and 4 hold ranks 1 to 3 and get their own badges with 14sp numbers;
            // every later rank uses the shared badge at 12sp.
            if (position == 2) {
                ((RankBookViewHolder)holder).positionImage.setImageResource(R.drawable.vector_rank_item_position_one);
                ((RankBookViewHolder)holder).positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (position == 3) {
                ((RankBookViewHolder)holder).positionImage.setImageResource(R.drawable.vector_rank_item_position_two);
                ((RankBookViewHolder)holder).positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (position == 4) {
                ((RankBookViewHolder)holder).positionImage.setImageResource(R.drawable.vector_rank_item_position_three);
                ((RankBookViewHolder)holder).positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                ((RankBookViewHolder)holder).positionImage.setImageResource(R.drawable.vector_rank_item_position_other);
                ((RankBookViewHolder)holder).positionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }

            // Only for that app package, the rank number is lifted by a 1 dp bottom margin in its
            // ConstraintLayout.
            if (JsonUtil.getAppPackageName().equals("com.evveza.fast")) {
                ViewGroup.LayoutParams positionLayoutParams = ((RankBookViewHolder)holder).positionText.getLayoutParams();
                ((ConstraintLayout.LayoutParams) positionLayoutParams).bottomMargin = Util.Size.dp2px(1.0f);
            }

            // Two fixed rows come before the books, so position 2 shows rank 1 and position 7
            // shows rank 6.
            int bookPosition = position - 1;
            ((RankBookViewHolder)holder).positionText.setText(String.valueOf(bookPosition));
            // With no cover url, the image is cleared so a recycled row never shows the previous
            // book's cover. A null finishState counts as finished, and only 0 counts as ongoing.
            if (!TextUtils.isEmpty(book.coverUrl)) {
                ImageLoader.loadRounded(((RankBookViewHolder)holder).coverImage, book.coverUrl, 2, false);
            } else {
                ((RankBookViewHolder)holder).coverImage.setImageDrawable(null);
            }
            ((RankBookViewHolder)holder).bookNameText.setText(book.bookName);

            ((RankBookViewHolder)holder).stateText.setText(book.finishState != null && book.finishState == 0 ? "连载" : "完结");

            ((RankBookViewHolder)holder).classifyText.setText(book.classifyName);

            ((RankBookViewHolder)holder).wordsText.setText(book.words);

            ((RankBookViewHolder)holder).recommendGroup.setVisibility(View.GONE);
            // An empty sentiment leaves the recommend group hidden and clears sentimentText.
            if (!TextUtils.isEmpty(book.sentiment)) {
                // recommendGroup was hidden above on every bind, so only a sentiment containing a
                // dash shows it again. sentimentText then turns INVISIBLE, which still takes
                // layout space, sized by the blank text set below.
                if (book.sentiment.contains("-")) {
                    ((RankBookViewHolder)holder).sentimentText.setVisibility(View.INVISIBLE);
                    ((RankBookViewHolder)holder).recommendGroup.setVisibility(View.VISIBLE);
                    // "8000-hot" gives "8000" for the number and "hot" for the label. Any parts
                    // after the second, as in "a-b-c", are ignored.
                    String[] array = book.sentiment.split("-");
                    ((RankBookViewHolder)holder).sentimentText.setText("         ");
                    // split drops trailing empty parts, so "12-" yields one part and both texts
                    // are cleared.
                    if (array.length >= 2) {
                        ((RankBookViewHolder)holder).recommendNumberText.setText(array[0]);
                        ((RankBookViewHolder)holder).recommendText.setText(array[1]);
                    } else {
                        ((RankBookViewHolder)holder).recommendNumberText.setText("");
                        ((RankBookViewHolder)holder).recommendText.setText("");
                    }
                    ((RankBookViewHolder)holder).recommendBg.setImageResource(R.drawable.vector_rank_item_right);
                } else {
                    ((RankBookViewHolder)holder).sentimentText.setVisibility(View.VISIBLE);
                    ((RankBookViewHolder)holder).sentimentText.setText(book.sentiment);
                }
            } else {
                ((RankBookViewHolder)holder).sentimentText.setText("");
            }
            ((RankBookViewHolder)holder).recommendImage.setImageResource(R.drawable.vector_rank_item_recommend_img);
            // A null highlight becomes empty text, so the label prefix always remains for
            // applyTitleStyle to style.
            applyTitleStyle("本书看点  " + (book.highlight == null ? "" : book.highlight), ((RankBookViewHolder)holder).bottomRecommendText);
        }
    }

    /**
     * Footer row. Its click does not use the tag's record and only checks that the row was bound
     * with a RankBook before calling onMoreClick.
     */
    public class FootMoreViewHolder extends RecyclerView.ViewHolder {
        TextView moreText;
        ConstraintLayout screeningRoot;
        ImageView moreImage;

        public FootMoreViewHolder(@NonNull View itemView) {
            super(itemView);
            moreText = (TextView) itemView.findViewById(R.id.item_rank_more_tv);
            screeningRoot = (ConstraintLayout) itemView.findViewById(R.id.item_rank_screening_right_root);
            moreImage = (ImageView) itemView.findViewById(R.id.item_rank_more_img);


            if (clickListener != null) {
                itemView.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    if (itemView.getTag() instanceof RankBookList.RankBook) {
                        ((RankListListener) clickListener).onMoreClick();
                    }
                }));
            }
        }
    }

    /**
     * A click passes the tagged record together with rightRoot, giving the listener the right-hand
     * area as the view to act on.
     */
    public class ScreeningViewHolder extends RecyclerView.ViewHolder {
        TextView leftText;
        ConstraintLayout rightRoot;
        TextView screeningText;
        ImageView screeningImage;

        public ScreeningViewHolder(@NonNull View itemView) {
            super(itemView);
            leftText = (TextView) itemView.findViewById(R.id.item_rank_screening_left_tv);
            rightRoot = (ConstraintLayout) itemView.findViewById(R.id.item_rank_screening_right_root);
            screeningText = (TextView) itemView.findViewById(R.id.item_rank_screening_tv);
            screeningImage = (ImageView) itemView.findViewById(R.id.item_rank_screening_img);


            if (clickListener != null) {
                itemView.setOnClickListener(new ClickUtil.CheckDoubleClickListener(v -> {
                    Object tag = itemView.getTag();
                    if (tag instanceof RankBookList.RankBook) {
                        ((RankListListener) clickListener).onScreeningClick((RankBookList.RankBook) tag, rightRoot);
                    }
                }));
            }
        }
    }

    /**
     * Shown only at position 2 while showNoContentHeader is set; binding just makes its layout
     * visible.
     */
    public class NoContentViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout noContentLayout;

        public NoContentViewHolder(@NonNull View itemView) {
            super(itemView);
            noContentLayout = (RelativeLayout) itemView.findViewById(R.id.view_no_content_layout);
        }
    }

    /**
     * After LanguageUtil.getRealStr converts the text, the first four characters get colour, bold
     * italic style and a 5% larger size. The converted text must keep at least four characters, or
     * setSpan throws.
     */
    private void applyTitleStyle(String showText, TextView bottomRecommendText) {
        showText = LanguageUtil.getRealStr(showText);
        SpannableString boldModeSpan = new SpannableString(showText);
        int strlen = 4;
        boldModeSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_222222)), 0, strlen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        boldModeSpan.setSpan(new StyleSpan(Typeface.ITALIC), 0, strlen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        boldModeSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, strlen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        boldModeSpan.setSpan(new RelativeSizeSpan(1.05f), 0, strlen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        bottomRecommendText.setText(boldModeSpan);
    }

}
