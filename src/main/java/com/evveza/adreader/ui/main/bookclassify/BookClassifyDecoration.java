/*
 * Sets spacing for classify items in a RecyclerView laid out by a GridLayoutManager. Headers get a
 * small bottom gap. Pair items use two columns, with a medium outer edge and a small inner gap.
 * Grid items use three columns, with medium outer edges and large gaps around the middle one. The
 * header positions are fields updated as offsets are requested, so counted columns depend on a
 * header being measured before the items under it.
 */
package com.evveza.adreader.ui.main.bookclassify;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.ui.main.bookclassify.viewholder.ClassifyGridViewHolder;
import com.evveza.adreader.ui.main.bookclassify.viewholder.ClassifyPairViewHolder;
import com.evveza.adreader.ui.main.bookclassify.viewholder.ClassifyHeaderViewHolder;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.YYLog;

/**
 * Columns are the ones the grid placed the items in. Before the grid has placed an item, they are
 * counted from the headers seen earlier, tracked across calls.
 */
public class BookClassifyDecoration extends RecyclerView.ItemDecoration{

    private final int largeSpacing = AppUtil2.dp2px(10.0F);
    private final int smallSpacing = AppUtil2.dp2px(5.0F);
    private final int mediumSpacing = AppUtil2.dp2px(12.0F);
    /**
     * Only headers at positions other than 0 update this, and only grid items read it.
     */
    private int lastNonZeroHeaderPosition = 0;
    /**
     * Set by every header, including one at position 0, and read by pair items.
     */
    private int lastHeaderPosition = 0;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // RecyclerView returns -1 (NO_POSITION) here when the holder has no adapter position.
        int currPosition = holder.getBindingAdapterPosition();
        YYLog.logE("BookClassifyDecoration", " currPosition = " + currPosition);

        if (holder instanceof ClassifyHeaderViewHolder) {
            if (currPosition != 0) {
                lastNonZeroHeaderPosition = currPosition;
            }
            lastHeaderPosition = currPosition;
            outRect.bottom = smallSpacing;
        }

        if (holder instanceof ClassifyPairViewHolder) {
            // Fallback count for pair items. For example, with a header at 4, the item at 5 gives
            // 0 (column 0) and the item at 6 gives 1 (column 1).
            int currPositionFromLastHeader = currPosition - lastHeaderPosition - 1;
            int columnIndex = columnOf(view, currPositionFromLastHeader % 2);
            if (columnIndex == 0) {
                outRect.left = mediumSpacing;
                outRect.right = smallSpacing;
            } else if (columnIndex == 1) {
                outRect.left = smallSpacing;
                outRect.right = mediumSpacing;
            }
        }

        if (holder instanceof ClassifyGridViewHolder) {
            // Grid columns are counted from the last header that is not at position 0
            int currPositionFromLastHeader = currPosition - lastNonZeroHeaderPosition - 1;
            // For example, with the last non-zero header at 8, the item at 11 gives 11-8-1 = 2,
            // which is the right-hand column.
            int columnIndex = columnOf(view, currPositionFromLastHeader % 3);

            if (columnIndex == 0) {
                outRect.left = mediumSpacing;
                // The left column gets only its outer edge, and the middle column supplies the gap
                // between them.
                outRect.right = 0;
            } else if (columnIndex == 1) {
                outRect.left = largeSpacing;
                // The middle column gets the large gap on both sides. Any other column index keeps
                // the zero offsets set by super.
                outRect.right = outRect.left;
            } else if (columnIndex == 2) {
                outRect.left = 0;
                outRect.right = mediumSpacing;
            }
        }
    }

    /** The item's column in the grid: its first span over its span size, e.g. span 3 of size 3 is column 1. */
    private static int columnOf(View view, int counted) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        return params.getSpanIndex() < 0 ? counted : params.getSpanIndex() / params.getSpanSize();
    }
}
