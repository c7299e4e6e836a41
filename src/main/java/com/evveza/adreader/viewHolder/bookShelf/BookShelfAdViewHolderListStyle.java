package com.evveza.adreader.viewHolder.bookShelf;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;

/**
 * An ad slot of the shelf (type 3) as a list row: the grid tile's slot in a row.
 */
public class BookShelfAdViewHolderListStyle extends BookShelfAdViewHolder {

    public BookShelfAdViewHolderListStyle(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        super(inflater.inflate(R.layout.shelf_item_ad_list, parent, false), activity);
    }
}
