package com.evveza.adreader.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The app's grid: the shelf lays out its books three to a row and its full-width rows through the
 * span lookup.
 */
public class YYGridLayoutManager extends GridLayoutManager {

    public YYGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
