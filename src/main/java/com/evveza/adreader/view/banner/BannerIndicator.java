/*
 * Draws one round dot per banner page in a centred horizontal row and recolours the dots when the
 * page changes. setIndicatorCount rebuilds the dots and resets the highlight to the first;
 * setCurrentIndicator only moves the highlight, so it colours nothing until a count has been set.
 */
package com.evveza.adreader.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;

/**
 * The banner's dots: one per page, the current page's dot in the theme colour.
 */
public class BannerIndicator extends LinearLayout {

    private int current;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorCount(int count) {
        removeAllViews();
        // Both the dot size and the gap between dots are 6 dp in pixels, e.g. 18 px at density
        // 3.0.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Only dots after the first get a leading gap, so the row has no space before its
            // first dot.
            params.setMarginStart(i == 0 ? 0 : size);
            addView(dot, params);
        }
        current = 0;
        updateDots();
    }

    /**
     * A position outside 0..count-1 matches no index in updateDots, so every dot is drawn in the
     * faint colour.
     */
    public void setCurrentIndicator(int position) {
        current = position;
        updateDots();
    }

    private void updateDots() {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(getContext(), i == current ? R.color.color_theme : R.color.common_10_percent_black));
            getChildAt(i).setBackground(dot);
        }
    }
}
