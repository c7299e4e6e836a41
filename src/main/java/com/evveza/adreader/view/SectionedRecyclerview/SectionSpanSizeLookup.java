/*
 * Tells a GridLayoutManager how many columns each adapter position spans. The top row, the bottom
 * row, and every section header and footer fill the whole row. Ordinary items take one column.
 */
package com.evveza.adreader.view.SectionedRecyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

public class SectionSpanSizeLookup extends
        GridLayoutManager.SpanSizeLookup {

    protected SectionedRecyclerAdapter<?, ?, ?, ?, ?> sectionAdapter;
    protected GridLayoutManager layoutManager;

    public SectionSpanSizeLookup(SectionedRecyclerAdapter<?, ?, ?, ?, ?> sectionAdapter,
                                 GridLayoutManager layoutManager) {
        this.sectionAdapter = sectionAdapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {

        /** Top */
        if (sectionAdapter.isTopPosition(position)) {
            return layoutManager.getSpanCount();
        }

        if (sectionAdapter.isBottomPosition(position)) {
            return layoutManager.getSpanCount();
        }

        // Header and footer flags are indexed without the top row, so the position is shifted
        // first: with a top row, adapter position 1 checks flag index 0.
        if (sectionAdapter.hasTop) {
            position--;
        }

        if (sectionAdapter.isHeaderPosition(position)
                || sectionAdapter.isFooterPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }

}
