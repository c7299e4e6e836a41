/*
 * A ranked book row inflates its layout once in the constructor. bind then fills the cover, cover
 * tag, name, rank badge, category and word count through chained private setters, each of which
 * returns this. A rank of 3 or lower shows a rank icon with a 12sp number; higher ranks hide the
 * icon and show a 16sp number in a different colour.
 */
package com.evveza.adreader.ui.main.bookstore.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;
import com.evveza.adreader.view.BookCoverWithTagView;
import com.evveza.common.util.GradientDrawableBuilder;
import com.evveza.common.util.Util;

import model.BookStoreBook;

public class BannerTabLView extends FrameLayout {
    BookCoverWithTagView coverView;
    TextView numText;
    TextView nameText;
    TextView classifyText;
    TextView wordsText;
    ImageView rankNumView;
    View lineView;

    public BannerTabLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.layout_rank_banner_tab_l_item, this);
        lineView = findViewById(R.id.v_line);
        // The divider gets a solid-fill drawable with a 0.5dp corner radius, converted to pixels
        // for the device density.
        GradientDrawable drawable = GradientDrawableBuilder.newBuilder()
                .cornerRadius(Util.Size.dp2px(0.5f))
                .solidColor(ContextCompat.getColor(context, R.color.color_FFDDAC))
                .build();
        lineView.setBackground(drawable);
        rankNumView = findViewById(R.id.rank_num_iv);
        numText = findViewById(R.id.tv_num);
        nameText = findViewById(R.id.tv_book_name);
        classifyText = findViewById(R.id.tv_classify);
        wordsText = findViewById(R.id.tv_words_num);
        coverView = findViewById(R.id.book_cover);
    }

    private BannerTabLView setClassify(String classify) {
        classifyText.setText(classify);
        return this;
    }

    private BannerTabLView setCover(String coverUrl) {
        coverView.loadCover(coverUrl);
        return this;
    }

    private BannerTabLView setName(String name) {
        nameText.setText(name);
        return this;
    }

    private BannerTabLView setCoverTag(String tag, int tagType) {
        coverView.showTag(tag, tagType);
        return this;
    }

    private BannerTabLView setRank(int rank) {
        // Every rank of 3 or lower takes this branch, including 0 and negative values. For
        // example, rank 2 shows the second icon with a 12sp number, while rank 5 hides the icon
        // and shows "5" at 16sp.
        if (rank <= 3) {
            rankNumView.setVisibility(VISIBLE);
            numText.setTextColor(ContextCompat.getColor(getContext(), R.color.black222));
            numText.setTextSize(12f);
            rankNumView.setImageResource(rankIcon(rank));
        } else {
            rankNumView.setVisibility(GONE);
            numText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ac7c66));
            numText.setTextSize(16f);
        }
        numText.setText(String.valueOf(rank));
        return this;
    }

    /**
     * This setter returns void instead of this, so it has to stay the last call in bind's chain.
     */
    private void setWordsNum(String wordsNum) {
        wordsText.setText(wordsNum);

    }

    public void bind(int rank, BookStoreBook bookInfo) {
        // A null book returns early and leaves whatever a previous bind showed in place.
        if (bookInfo == null)
            return;
        setCover(bookInfo.coverUrl)
                .setCoverTag(bookInfo.tag, bookInfo.tagType)
                .setName(bookInfo.bookName)
                .setRank(rank)
                .setClassify(bookInfo.classify)
                .setWordsNum(bookInfo.wordsNum);
    }

    /**
     * Any rank other than 1 or 2 maps to the third icon. Because setRank calls this for every rank
     * of 3 or lower, ranks 0 and below also get the third icon.
     */
    private int rankIcon(int rank) {
        if (rank == 1) {
            return R.drawable.vector_rank_item_position_one;
        } else if (rank == 2) {
            return R.drawable.vector_rank_item_position_two;

        } else {
            return R.drawable.vector_rank_item_position_three;
        }
    }
}
