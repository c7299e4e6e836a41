package com.evveza.adreader.viewHolder.bookShelf;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/** The row shown when there is nothing to recommend (type 15): "No recommendations yet". */
public class BookShelfEmptyViewHolder extends BaseViewHolder {

    public BookShelfEmptyViewHolder(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        super(inflater.inflate(R.layout.shelf_item_empty, parent, false), activity);
    }
}
