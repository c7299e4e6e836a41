package com.evveza.common.ui.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter set up in one chain: itemCreator makes the rows, footCreator an optional footer
 * row after them, clickListener gets row taps, preLoadListener is asked for more when one of the
 * last rows is shown. setDataList keeps the caller's list itself, so the caller changes the list
 * and then calls notifyDataSetChange / notifyItemRangeInsert.
 */
public class YLRecycleAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** Makes a holder for parent. */
    public interface HolderCreator {
        BaseViewHolder create(Context context, ViewGroup parent, int viewType);
    }

    /** A row tap: the row's view, its position and item. */
    public interface OnItemClickListener<T> {
        void onClick(View view, int position, T item);
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOT = 1;
    /** How many rows before the end a preload starts. */
    private static final int PRELOAD_ROWS = 3;

    private HolderCreator itemCreator;
    private HolderCreator footCreator;
    private OnItemClickListener<T> clickListener;
    private OnPreLoadListener preLoadListener;
    private List<T> dataList;

    public YLRecycleAdapter<T> itemCreator(HolderCreator creator) {
        this.itemCreator = creator;
        return this;
    }

    public YLRecycleAdapter<T> footCreator(HolderCreator creator) {
        this.footCreator = creator;
        return this;
    }

    public YLRecycleAdapter<T> clickListener(OnItemClickListener<T> listener) {
        this.clickListener = listener;
        return this;
    }

    public YLRecycleAdapter<T> preLoadListener(OnPreLoadListener listener) {
        this.preLoadListener = listener;
        return this;
    }

    public YLRecycleAdapter<T> setDataList(List<T> dataList) {
        this.dataList = dataList;
        return this;
    }

    public void notifyDataSetChange() {
        notifyDataSetChanged();
    }

    public void notifyItemRangeInsert(int start, int count) {
        notifyItemRangeInserted(start, count);
    }

    private int dataCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < dataCount() ? TYPE_ITEM : TYPE_FOOT;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            return footCreator.create(parent.getContext(), parent, viewType);
        }
        return itemCreator.create(parent.getContext(), parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bindPosition = position;
        if (getItemViewType(position) == TYPE_FOOT) {
            holder.onBindViewHolder(null);
            return;
        }
        T item = dataList.get(position);
        holder.onBindViewHolder(item);
        if (clickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < dataCount()) {
                    clickListener.onClick(v, pos, dataList.get(pos));
                }
            });
        }
        if (preLoadListener != null && position >= dataCount() - PRELOAD_ROWS && preLoadListener.hasMore()) {
            preLoadListener.onLoadMore();
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    @Override
    public int getItemCount() {
        // The footer row is there once there are rows.
        int count = dataCount();
        return footCreator != null && count > 0 ? count + 1 : count;
    }
}
