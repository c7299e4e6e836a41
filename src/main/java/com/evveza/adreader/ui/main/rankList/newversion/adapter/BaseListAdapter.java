/*
 * Rows are made from the subclass's layout id for each view type and bound in two steps. First the
 * base attaches the shared row listener with the item and its position, then the subclass fills
 * the views. The item list is owned here, so callers change it only through setItems. Every
 * change, to the items or the selection, redraws the whole list rather than single rows.
 */
package com.evveza.adreader.ui.main.rankList.newversion.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over CommonViewHolder: subclasses give the row layout and bind one item; it keeps
 * the items, the single selected position (-1 none) and hands row taps to the item listener.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    private final List<T> items = new ArrayList<>();
    private int selectedPosition = -1;
    private CommonViewHolder.ItemClickListener<T> itemClickListener;

    @LayoutRes
    protected abstract int getItemLayoutId(int viewType);

    protected abstract void convert(@NonNull CommonViewHolder holder, int position, T item);

    /** Replaces the items (a copy) and refreshes. */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing, so getSelectedItem with the
        // default -1 or a stale selection returns null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        // The value is not checked against the item count; the full refresh rebinds every row, so
        // the old and new selected rows both redraw.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public T getSelectedItem() {
        return getItem(selectedPosition);
    }

    public void setOnItemClickListener(CommonViewHolder.ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getItemLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        // Positions come from RecyclerView and stay below getItemCount, so no range check is done
        // here, unlike getItem.
        T item = items.get(position);
        // Id 0 is the row itself.
        holder.setOnItemClickListener(0, itemClickListener, item, position);
        convert(holder, position, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
