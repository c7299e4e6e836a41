/*
 * Binds one horizontal sub-category tab from a BookItem. The selected tab gets bold white text on
 * the theme color, and the others get plain dark text on white. The fill is written through the
 * shape view's drawable builder on each bind, so it always follows the item's current flag.
 */
package com.evveza.adreader.ui.main.rankListnew.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

import com.hjq.shape.view.ShapeTextView;
import com.evveza.adreader.R;
import com.evveza.adreader.util.ResourceUtils;
import com.evveza.common.ui.recycle.BaseViewHolder;

import rank.BookItem;

public class RankTopItemHolder extends BaseViewHolder<BookItem> {

    ShapeTextView tabView;

    public RankTopItemHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.rank_list_top_item);
    }

    @Override
    public void onBindViewHolder(BookItem item) {
        tabView.setText(item.name);
        if (item.isSelected()) {
            tabView.setTypeface(Typeface.DEFAULT_BOLD);
            tabView.setTextColor(ResourceUtils.getColor(R.color.white));
            // intoBackground writes the builder's new fill into the view's background; without it
            // the color change would not show.
            tabView.getShapeDrawableBuilder().setSolidColor(ResourceUtils.getColor(R.color.color_theme)).intoBackground();
        } else {
            tabView.setTypeface(Typeface.DEFAULT);
            tabView.setTextColor(ResourceUtils.getColor(R.color.color_444444));
            tabView.getShapeDrawableBuilder().setSolidColor(ResourceUtils.getColor(R.color.white)).intoBackground();
        }
    }

    @Override
    protected void initView() {
        tabView = itemView.findViewById(R.id.rank_top_item_tv);
    }
}
