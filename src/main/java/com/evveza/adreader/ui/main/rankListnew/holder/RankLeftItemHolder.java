/*
 * Binds one entry of the vertical left-hand rank navigation from a RankFilter and styles it by the
 * item's selected flag. A selected row shows the indicator, a white background, bold dark text and
 * decorations on both sides of the name. Any other row hides the indicator and clears those
 * decorations. Both branches set every property, so a recycled row never keeps the look of the
 * item it showed before.
 */
package com.evveza.adreader.ui.main.rankListnew.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.evveza.adreader.R;
import com.evveza.adreader.util.ResourceUtils;
import com.evveza.common.ui.recycle.BaseViewHolder;

import rank.RankFilter;

public class RankLeftItemHolder extends BaseViewHolder<RankFilter> {

    View indicatorView;
    AppCompatTextView nameView;

    /**
     * Both drawables are loaded once per holder at construction and reused on each selected bind.
     * The relative setter puts them at start and end, so they swap sides in right-to-left layouts.
     */
    Drawable selectedLeftDrawable = ResourceUtils.getDrawable(R.drawable.img_rank_left_item_select_left);
    Drawable selectedRightDrawable = ResourceUtils.getDrawable(R.drawable.img_rank_left_item_select_right);

    public RankLeftItemHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.rank_list_left_item);
    }

    @Override
    public void onBindViewHolder(RankFilter item) {
        nameView.setText(item.name);
        if (item.isSelected()) {
            indicatorView.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
            nameView.setTextColor(ResourceUtils.getColor(R.color.color_222222));
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(selectedLeftDrawable, null, selectedRightDrawable, null);
        } else {
            indicatorView.setVisibility(View.GONE);
            itemView.setBackgroundColor(ResourceUtils.getColor(R.color.color_theme_white));
            nameView.setTypeface(Typeface.DEFAULT);
            nameView.setTextColor(ResourceUtils.getColor(R.color.color_666666));
            // Passing null removes the decorations that an earlier selected bind of this row
            // added.
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    protected void initView() {
        indicatorView = itemView.findViewById(R.id.tv_rank_left_indicator);
        nameView = itemView.findViewById(R.id.tv_rank_left_name);
    }
}
