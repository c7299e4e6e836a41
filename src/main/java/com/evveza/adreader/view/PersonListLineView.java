/*
 * A divider whose height comes from its own onMeasure, not from its layout params: half a dp, but
 * never under one pixel, while the width is measured as usual.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evveza.adreader.R;

/**
 * The thin line between two rows of the personal page's lists.
 */
public class PersonListLineView extends android.view.View {

    public PersonListLineView(Context context) {
        this(context, null);
    }

    public PersonListLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.divider));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 1.5 half a dp is 0.75, which the cast drops to 0, so max keeps the line at 1
        // px.
        int height = Math.max(1, (int) (0.5f * getResources().getDisplayMetrics().density));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
