package com.evveza.adreader.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that lays out nothing rather than crash when the adapter's rows changed
 * under a layout pass (lists that change their data list in place).
 */
public class YYLinearLayoutManager extends LinearLayoutManager {

    public YYLinearLayoutManager(Context context) {
        super(context);
    }

    public YYLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            com.evveza.common.YYLog.logE("YYLinearLayoutManager", "layout: " + e.getMessage());
        }
    }
}
