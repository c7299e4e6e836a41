/*
 * Binds one ranked book row in a recycler list. initView looks up the cover, text and rank-number
 * views once, and onBindViewHolder fills them from a RankBook. onViewRecycled clears the cover
 * bitmap so a reused row does not keep the old image. The rank number comes from the holder's
 * adapter position, not from a field of the item.
 */
package com.evveza.adreader.ui.main.rankListnew.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.evveza.adreader.R;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.YYLog;
import com.evveza.common.ui.recycle.BaseViewHolder;

import image.ImageLoader;
import rank.RankBookList;

public class RankBookHolder extends BaseViewHolder<RankBookList.RankBook> {

    AppCompatImageView coverView;
    TextView nameView;
    TextView authorView;

    TextView stateView;
    TextView endView;
    TextView sentimentView;
    TextView rankNumView;
    public RankBookHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.rank_list_book_item);
    }

    @Override
    public void onBindViewHolder(RankBookList.RankBook item) {
        nameView.setText(item.bookName);
        authorView.setText(item.authorName);

        // Only an explicit finishState of 0 gives the first label; null or any other value gives
        // the second.
        stateView.setText(item.finishState != null && item.finishState == 0 ? "连载" : "完结");
        endView.setText(item.bottomText);
        // Position is zero-based, so the first row shows 1. For example, position 2 gives index 3
        // and still uses the gold background, while position 3 gives 4 and uses the plain one.
        int index = getViewHolderPosition() + 1;
        if (index <= 3) {
            rankNumView.setBackgroundResource(R.drawable.bg_classify_rank_item_number_5);
        } else {
            rankNumView.setBackgroundResource(R.drawable.bg_classify_rank_item_number_5_nogold);
        }
        // The number text is set only when the running app's package name equals this literal;
        // otherwise only the background changes per rank.
        if("com.lizhi.yyreader".equals(AppUtil2.getAppPackageName())){
            rankNumView.setText(String.valueOf(index));
        }
        if (!TextUtils.isEmpty(item.sentiment)) {
            sentimentView.setVisibility(View.VISIBLE);
            sentimentView.setText(item.sentiment);
        } else {
            sentimentView.setVisibility(View.GONE);
        }

        // When coverUrl is empty the image view is left as onViewRecycled or the layout left it.
        if (!TextUtils.isEmpty(item.coverUrl)) {
            ImageLoader.loadRounded(coverView, item.coverUrl, 5, false);
        }
    }

    @Override
    protected void initView() {
        coverView = itemView.findViewById(R.id.iv_cover);
        nameView = itemView.findViewById(R.id.tv_name);
        authorView = itemView.findViewById(R.id.tv_author);
        stateView = itemView.findViewById(R.id.tv_state);
        endView = itemView.findViewById(R.id.tv_end_bottom);
        sentimentView = itemView.findViewById(R.id.tv_book_sentiment);
        rankNumView = itemView.findViewById(R.id.tv_rank_num);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Any failure while clearing is logged under "recycled_tag" instead of escaping from
        // recycling.
        try {
            coverView.setImageBitmap(null);
        } catch (Exception exception) {
            YYLog.logE("recycled_tag", exception.getMessage());
        }
    }
}
