/*
 * Backs a label list whose taps select items in one of two modes. Single mode keeps one selected
 * position in the BaseListAdapter base class, and a tap on the current item clears it only when
 * allowDeselect is set. Multi mode keeps a per-position flag in a SparseBooleanArray and flips it
 * on each tap. convert reads whichever store matches the mode, so setMultiSelect should be set
 * before rows are bound.
 */
package com.evveza.adreader.ui.main.rankList.newversion.adapter;

import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;

import java.util.ArrayList;
import java.util.List;

import rank.BookItem;

public class RankMenuLabelAdapter extends BaseListAdapter<BookItem> {

    /**
     * Used only in multi mode. Positions never touched read as false, and entries are keyed by
     * position, so they do not follow items if the list changes.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();
    private boolean multiSelectMode; // 多选模式，默认单选
    private boolean allowDeselect; // 允许反选，默认禁止反选

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_rank_menu_label;
    }

    @Override
    protected void convert(@NonNull CommonViewHolder holder, int position, BookItem item) {
        holder.setText2(R.id.tv_tag, item.name);
        // Each bind reads the current mode, so switching modes and redrawing shows the other
        // store's selection.
        if (multiSelectMode) {
            holder.setSelected2(R.id.tv_tag, selectedPositions.get(position));
        } else {
            holder.setSelected2(R.id.tv_tag, this.getSelectedPosition() == position);
        }
    }

    /**
     * Reads only the multi-select flags and goes through every position, so in single mode it
     * returns an empty list.
     */
    public List<String> getSelectedNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (selectedPositions.get(i)) {
                names.add(this.getItem(i).name);
            }
        }
        return names;
    }

    public String getCurrentName() {
        BookItem item = getSelectedItem();
        return item == null ? "" : item.name;
    }

    // 批量切换指定位置的选择状态
    public void selectPositions(int... positions) {
        // The calls toggle rather than set, so selectPositions(1, 1) leaves position 1 as it was.
        if (!multiSelectMode) {
            return;
        }
        for (int pos : positions) {
            toggleSelect(pos);
        }
    }

    // 切换选择状态
    public boolean toggleSelect(int position) {
        if (!multiSelectMode) {
            return false;
        }
        // For a key that already exists, SparseBooleanArray.append replaces the value as put does,
        // so the flag flips: false becomes true and true becomes false.
        selectedPositions.append(position, !selectedPositions.get(position));
        notifyItemChanged(position);
        return true;
    }

    /**
     * Returns whether the selection changed; in single mode without deselect, tapping the selected
     * item returns false.
     */
    public boolean onItemClick(int position) {
        return multiSelectMode ? toggleSelect(position) : onSelectItem(position);
    }

    public RankMenuLabelAdapter setAllowDeselect(boolean allowDeselect) {
        this.allowDeselect = allowDeselect;
        return this;
    }

    public RankMenuLabelAdapter setMultiSelect(boolean multiSelect) {
        this.multiSelectMode = multiSelect;
        return this;
    }

    public boolean onSelectItem(int newIndex) {
        return selectItem(newIndex, allowDeselect);
    }

    public boolean selectItem(int newIndex, boolean allowDeselect) {
        // With position 3 selected, selecting 3 again gives -1 (no selection) when deselect is
        // allowed and false when it is not; selecting 5 moves the selection there and returns
        // true.
        if (newIndex == this.getSelectedPosition()) {
            if (allowDeselect) {
                this.setSelectedPosition(-1);
                return true;
            } else {
                return false;
            }
        } else {
            this.setSelectedPosition(newIndex);
            return true;
        }
    }
}
