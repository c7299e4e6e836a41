/*
 * Adds horizontal spacing around items, but only when the RecyclerView uses a GridLayoutManager.
 * Other layout managers keep the default offsets.
 */
package com.evveza.adreader.ui.main.bookshelf;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * Gives every grid item the same spacing on its left and right side.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 6dp converted to pixels once, when the decoration is created.
     */
    private final int spacing = AppUtil2.dp2px(6.0F);
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The cast throws ClassCastException if a child's holder is not a BaseViewHolder.
        BaseViewHolder viewHolder = (BaseViewHolder) parent.getChildViewHolder(view);
        parent.getChildAdapterPosition(view);
        if (layoutManager instanceof GridLayoutManager) {
                // Each item gets 6dp on both sides, so two neighbouring items end up 12dp apart
                // while the outer edges get 6dp.
                outRect.right = outRect.left = spacing;
        }
    }
}
