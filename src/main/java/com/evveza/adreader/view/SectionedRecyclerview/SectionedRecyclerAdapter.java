/*
 * Base RecyclerView adapter for sections, each an optional header, its items and an optional
 * footer, with an optional top row before all sections and bottom row after. Subclasses report
 * section counts, item counts and header/footer presence. rebuildPositions turns these into
 * parallel arrays that map each flat position to a section, an index within it, and a header or
 * footer flag. The arrays are rebuilt on attach, on every change notification through a registered
 * observer, and lazily when first queried. getItemViewType, onCreateViewHolder and
 * onBindViewHolder read them to choose and bind the subclass's holders.
 */
package com.evveza.adreader.view.SectionedRecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder,
        F extends RecyclerView.ViewHolder, HV extends RecyclerView.ViewHolder, FV extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Not read in this class; the subclasses here pass it to the bottom-row binding.
     */
    public boolean clickable;

    /**
     * When set, the top row takes adapter position 0, and every array lookup subtracts one from
     * the position.
     */
    public boolean hasTop;

    /**
     * When set, one bottom row follows the last section row.
     */
    public boolean hasBottom;

    /**
     * onCreateViewHolder recognizes these through the isXType methods. A subclass returning its
     * own header or footer type must also override the matching isHeaderType or isFooterType, or
     * that type reaches createItemViewHolder.
     */
    protected final static int TYPE_HEADER = -1;
    protected final static int TYPE_FOOTER = -2;
    protected final static int TYPE_ITEM = -3;
    protected final static int TYPE_TOP = -4;
    protected final static int TYPE_BOTTOM = -5;

    /**
     * All four arrays have length totalItemCount and are indexed by position with the top row
     * excluded.
     */
    private int[] itemSectionIndex = null;
    private int[] itemIndexInSection = null;
    private boolean[] headerFlags = null;
    private boolean[] footerFlags = null;
    /**
     * Counts headers, items and footers only, never the top or bottom row.
     */
    private int totalItemCount = 0;

    public SectionedRecyclerAdapter() {
        super();
        // Registering in the constructor means any notify call rebuilds the mapping from the
        // subclass's current counts.
        registerAdapterDataObserver(new SectionDataObserver());
    }

    protected abstract int getSectionCount();

    protected abstract int getSectionItemCount(int section);

    /**
     * Walks sections in order, writing header, items, then footer. For section 0 with a header and
     * 2 items, and section 1 with 1 item and a footer: 0 is header s0, 1 and 2 are items s0#0 and
     * s0#1, 3 is item s1#0, 4 is footer s1. Headers and footers record index 0.
     */
    private void markPositions() {
        int position = 0;
        int numSections = getSectionCount();

        for (int section = 0; section < numSections; section++) {

            // countTotalItems must count exactly these rows, because the arrays are sized from it.
            if (hasHeader(section)) {
                setPositionInfo(position, true, false, section, 0);
                position++;
            }

            int numItems = getSectionItemCount(section);
            for (int item = 0; item < numItems; item++) {
                setPositionInfo(position, false, false, section, item);
                position++;
            }

            if (hasFooter(section)) {
                setPositionInfo(position, false, true, section, 0);
                position++;
            }
        }
    }

    private void setPositionInfo(int position, boolean isHeader, boolean isFooter, int section, int item) {
        headerFlags[position] = isHeader;
        footerFlags[position] = isFooter;
        itemSectionIndex[position] = section;
        itemIndexInSection[position] = item;
    }

    private void rebuildPositions() {
        // Counts are queried once for sizing and again for marking, so the subclass must return
        // the same answers in both passes.
        allocateArrays(totalItemCount = countTotalItems());
        markPositions();
    }

    private void allocateArrays(int size) {
        itemSectionIndex = new int[size];
        itemIndexInSection = new int[size];
        headerFlags = new boolean[size];
        footerFlags = new boolean[size];
    }

    /**
     * Sums items plus one per header and one per footer; the example above gives 5.
     */
    private int countTotalItems() {
        int pos = 0;
        int numSections = getSectionCount();
        for (int section = 0; section < numSections; section++) {
            pos += getSectionItemCount(section);
            if (hasHeader(section))
                pos++;

            if (hasFooter(section))
                pos++;
        }
        return pos;
    }

    /**
     * 设置底部是否显示
     */
    public void setBottomEnabled(boolean hasBottom) {
        // Only flips the flag; the position arrays exclude this row, but the caller must still
        // notify the RecyclerView for the item count to change.
        this.hasBottom = hasBottom;
    }

    /**
     * 设置头部是否显示
     */
    public void setTopEnabled(boolean hasTop) {
        // Like the bottom flag, this needs a notify call, and it also shifts every section row
        // down by one position.
        this.hasTop = hasTop;


    }

    @Override
    public int getItemCount() {

        // With no section rows, zero is returned even if top or bottom is enabled, so an empty
        // list shows neither. With 5 rows plus top and bottom, the result is 7.
        if (totalItemCount == 0) {
            return 0;
        }
        int ret = totalItemCount;
        if (hasTop) {
            ret++;
        }
        if (hasBottom) {
            ret++;
        }
        return ret;
    }

    @Override
    public int getItemViewType(int position) {
        // Builds the mapping if a type is requested before attach.
        if(itemSectionIndex == null){
            rebuildPositions();
        }

        /** Top */
        if (isTopPosition(position)) {
            return TYPE_TOP;
        }

        /** Bottom */
        if (isBottomPosition(position)) {
            return TYPE_BOTTOM;
        }

        // From here on the position indexes the arrays, which skip the top row.
        if (hasTop) {
            position--;
        }

        int section = itemSectionIndex[position];
        int index = itemIndexInSection[position];

        if (isHeaderPosition(position)) {
            return getHeaderType(section);
        }

        if (isFooterPosition(position)) {
            return getFooterType(section);
        }
        return getItemType(section, index);
    }

    protected boolean isTopType(int viewType) {
        return viewType == TYPE_TOP;
    }

    protected boolean isBottomType(int viewType) {
        return viewType == TYPE_BOTTOM;
    }

    protected int getItemType(int section, int index) {
        return TYPE_ITEM;
    }

    protected boolean isHeaderType(int viewType) {
        return viewType == TYPE_HEADER;
    }

    protected boolean isFooterType(int viewType) {
        return viewType == TYPE_FOOTER;
    }

    protected int getHeaderType(int section) {
        return TYPE_HEADER;
    }

    protected int getFooterType(int section) {
        return TYPE_FOOTER;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rebuildPositions();
    }

    /**
     * With 5 section rows, the bottom row sits at 5, or at 6 when a top row occupies 0.
     */
    public boolean isBottomPosition(int position) {
        if (hasBottom) {
            if (hasTop) {
                return position == totalItemCount + 1;
            } else {
                return position == totalItemCount;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The casts to the generic holder types are unchecked, so each create method must return
        // the holder type its bind method expects.
        if (isTopPosition(position)) {
            bindTopViewHolder((HV) holder);
            return;
        }

        if (isBottomPosition(position)) {
            bindBottomViewHolder((FV) holder);
            return;
        }

        // Same top-row shift as getItemViewType before reading the arrays.
        if (hasTop) {
            position--;
        }


        int section = itemSectionIndex[position];
        int index = itemIndexInSection[position];

        if (isHeaderPosition(position)) {
            bindHeaderViewHolder((H) holder, section);
        } else if (isFooterPosition(position)) {
            bindFooterViewHolder((F) holder, section);
        } else {
            bindItemViewHolder((VH) holder, section, index);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Checks run in this order: top, bottom, header, footer; any other type goes to
        // createItemViewHolder.
        if (isTopType(viewType)) {
            return createTopViewHolder(parent, viewType);
        } else if (isBottomType(viewType)) {
            return createBottomViewHolder(parent, viewType);
        } else if (isHeaderType(viewType)) {
            return createHeaderViewHolder(parent, viewType);
        } else if (isFooterType(viewType)) {
            return createFooterViewHolder(parent, viewType);
        } else {
            return createItemViewHolder(parent, viewType);
        }
    }

    protected abstract void bindBottomViewHolder(FV holder);

    protected abstract void bindTopViewHolder(HV holder);

    /**
     * Receives the section number first, then the item's index within that section.
     */
    protected abstract void bindItemViewHolder(VH holder, int position, int index);

    protected abstract void bindFooterViewHolder(F holder, int section);

    protected abstract void bindHeaderViewHolder(H holder, int position);

    protected abstract FV createBottomViewHolder(ViewGroup parent, int viewType);

    protected abstract HV createTopViewHolder(ViewGroup parent, int viewType);

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract F createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract H createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract boolean hasFooter(int section);

    protected abstract boolean hasHeader(int section);

    /**
     * Takes the raw adapter position, unlike the header and footer checks, which take the shifted
     * index.
     */
    public boolean isTopPosition(int position) {
        return hasTop && position == 0;
    }

    /**
     * Expects a position already shifted past the top row; builds the arrays first if they are
     * missing.
     */
    public boolean isFooterPosition(int position) {
        if (footerFlags == null) {
            rebuildPositions();
        }
        return footerFlags[position];
    }

    public boolean isHeaderPosition(int position) {
        if (headerFlags == null) {
            rebuildPositions();
        }
        return headerFlags[position];
    }

    /**
     * Every kind of change, whatever its range, triggers a full rebuild.
     */
    class SectionDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            rebuildPositions();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            rebuildPositions();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            rebuildPositions();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            rebuildPositions();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            rebuildPositions();
        }
    }

}
