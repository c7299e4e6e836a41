/*
 * Binds one ranked book to a list row and wires its tap. renderView fills in the cover, name,
 * category with word count, rank number, an optional tag that also moves the name's layout anchor,
 * and a reader-count label. A tap reports a stat event and builds a new trace from the one given
 * through setTrace. It then opens the detail screen or the reader, with a two-second guard against
 * repeat taps. renderView reads the activity stored in instantiateUI for colours and navigation,
 * so instantiateUI must have run first.
 */
package com.evveza.adreader.ui.main.rankList.viewHolder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.bean.bookVault.BookVaultRankListBean;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import image.ImageLoader;

public class BookRankViewHolder extends BaseViewHolder {


    private RelativeLayout itemBackground;
    private ImageView coverImage;
    private TextView bookNameText;
    private TextView bookTypeText;
    private TextView sortRankText;
    private TextView sortRankNormalText;
    private ImageView sortBackground;
    private TextView hotText;
    private TextView newIntoListText;
    private TextView raiseFastText;

    private Activity activity;
    /**
     * Time after which the next tap is accepted; 0 lets the first tap through, and each handled
     * tap moves it 2000 ms ahead.
     */
    private long lastClickTime = 0;
    /**
     * Read only when a tap is handled, not at bind time, so setTrace must be called before the
     * user taps; a later setTrace also affects rows already bound.
     */
    private String trace;

    public BookRankViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        this.activity = activity;
        itemBackground = rootView.findViewById(R.id.rl_bg);
        coverImage = rootView.findViewById(R.id.iv_cover);
        bookNameText = rootView.findViewById(R.id.tv_book_name);
        bookTypeText = rootView.findViewById(R.id.tv_book_type);
        sortRankText = rootView.findViewById(R.id.tv_sort);
        sortRankNormalText = rootView.findViewById(R.id.tv_sort_normal);
        sortBackground = rootView.findViewById(R.id.iv_sort_bg);
        hotText = rootView.findViewById(R.id.tv_hot);
        newIntoListText = rootView.findViewById(R.id.tv_new_into_list);
        raiseFastText = rootView.findViewById(R.id.tv_raise_fast);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        // Any exception while binding is printed and swallowed, leaving the row with only the
        // views updated so far.
        try {
            if (object instanceof BookVaultRankListBean) {
                final BookVaultRankListBean bean = (BookVaultRankListBean) object;
                // Cleared first so the inherited idList holds only this row's id, mapped to
                // whether the bean's source equals 3.
                idList.clear();
                idList.put(bean.getId(),3 == bean.getSource());
                ImageLoader.loadRounded(coverImage, bean.getBookPic(), 5, false);
                bookNameText.setText(bean.getBookName());
                bookTypeText.setText(bean.getClassifySecondName() + " | " + AppUtil2.formatWordCount(bean.getWords()) + "万字");

                // sort is zero-based: the number shown is sort + 1, so sort 0 displays 1.
                final int sort = bean.getSort();

                // Both tags are hidden on every bind because rows are recycled; at most one is
                // shown again below.
                newIntoListText.setVisibility(View.GONE);
                raiseFastText.setVisibility(View.GONE);

                // New params on each bind so anchors from a previous row never carry over; by
                // default the name sits left of the rank badge.
                RelativeLayout.LayoutParams bookNameParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bookNameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                bookNameParam.addRule(RelativeLayout.LEFT_OF, R.id.iv_sort_bg);

                // iconId 7 shows one tag and 8 the other, any other value neither; the second
                // LEFT_OF replaces the badge anchor because RelativeLayout keeps one anchor per
                // rule.
                if (bean.getIconId() == 7) {
                    newIntoListText.setVisibility(View.VISIBLE);
                    bookNameParam.addRule(RelativeLayout.LEFT_OF, R.id.tv_new_into_list);
                } else if (bean.getIconId() == 8) {
                    raiseFastText.setVisibility(View.VISIBLE);
                    bookNameParam.addRule(RelativeLayout.LEFT_OF, R.id.tv_raise_fast);
                }

                // Example: sort 5 shows a plain 6; the badge is made INVISIBLE rather than GONE,
                // so it keeps its space for the name's default LEFT_OF anchor.
                if (sort > 2) {
                    sortRankNormalText.setText("" + (sort + 1));
                    sortRankText.setVisibility(View.INVISIBLE);
                    sortRankNormalText.setVisibility(View.VISIBLE);
                    sortRankNormalText.setTextColor(activity.getResources().getColor(R.color.color_ff8d90));
                    sortBackground.setVisibility(View.INVISIBLE);
                } else  {
                    // sort 0, 1 and 2 show 1, 2 and 3 in white over the badge image picked below.
                    sortRankText.setText("" + (sort + 1));
                    sortRankText.setVisibility(View.VISIBLE);
                    sortRankNormalText.setVisibility(View.GONE);
                    sortRankText.setTextColor(activity.getResources().getColor(R.color.color_white));
                    sortBackground.setVisibility(View.VISIBLE);

                    if (sort == 0) {
                        sortBackground.setBackgroundResource(R.drawable.person_jinse);
                    } else if (sort == 1) {
                        sortBackground.setBackgroundResource(R.drawable.person_yinse);
                    } else if (sort == 2) {
                        sortBackground.setBackgroundResource(R.drawable.person_tongse);
                    }
                }
                // Applied after the tag choice so the last LEFT_OF anchor set is the one used.
                bookNameText.setLayoutParams(bookNameParam);

                itemBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: a tap at 10000 ms sets lastClickTime to 12000, so a tap at
                        // 11500 is ignored and one at 12001 is handled; the guard is per holder.
                        if (System.currentTimeMillis() > lastClickTime) {
                            int bookId = bean.getId();
                            StatManager.getInstance().reportEvent("44-1-5", "click",
                                StatManager.getInstance().buildParams(bookId, trace, ""));
                            // The derived trace adds this event code and the book id to the
                            // incoming trace, and is passed to whichever screen opens.
                            String newTrace = StatManager.getInstance().buildTrace(trace, "44-1-5", "" + bookId);
                            // isGoRead 2 opens the detail screen; every other value opens the book
                            // directly.
                            if (bean.getIsGoRead() == 2) {
                                BookDetailActivity.start(activity, bookId,newTrace);
                            } else {
                                AppUtil2.openBook(activity, false, bookId, 0,newTrace);
                            }
                            lastClickTime = System.currentTimeMillis() + 2000;
                        }
                    }
                });

                String count = bean.getReaderDesc();
                String type = bean.getUnits();
                // hotText is only set when both parts are non-empty. Otherwise it is cleared.
                if (count != null && count.length() > 0
                        && type != null && type.length() > 0) {
                    hotText.setText(count + type);
                } else {
                    hotText.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }
}
