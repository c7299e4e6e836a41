package com.evveza.adreader.viewHolder.bookShelf;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;

/**
 * A book of the shelf (types 1 network and 2 local) as a list row: the grid tile's row with the
 * author and tips as well.
 */
public class BookViewHolderListStyle extends BookViewHolder {

    public BookViewHolderListStyle(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        super(inflater.inflate(R.layout.shelf_item_book_list, parent, false), activity);
    }
}
