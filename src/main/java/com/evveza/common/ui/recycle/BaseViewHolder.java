package com.evveza.common.ui.recycle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a YLRecycleAdapter: inflates its layout into parent (not attached), then initView()
 * finds its views; onBindViewHolder shows one item.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /** The adapter position of the last bind. */
    int bindPosition = RecyclerView.NO_POSITION;

    public BaseViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        initView();
    }

    public abstract void onBindViewHolder(T item);

    protected abstract void initView();

    /** The row leaves the screen for reuse. */
    public void onViewRecycled() {
    }

    /** The adapter position this holder was bound at. */
    public int getViewHolderPosition() {
        return bindPosition;
    }
}
