/*
 * Builds the list-style "add books" row from shelf_item_add_more_list and rebinds it on every
 * renderView. Each bind sets the row's alpha from the edit-mode flag and replaces its click
 * handler with one that forwards the row's BookShelfItem to the current listener. Unlike the grid
 * tile, it keeps no binding and uses only the root view.
 */
package com.evveza.adreader.viewHolder.bookShelf;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * The list's "add books" row (type 5). A tap hands the entry to the listener; in edit mode the
 * row is dimmed.
 */
public class AddMoreViewHolderListStyle extends BaseViewHolder {

    public AddMoreViewHolderListStyle(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        super(inflater.inflate(R.layout.shelf_item_add_more_list, parent, false), activity);
    }

    @Override
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        super.renderView(object, listener);
        // A render object that is not a BookShelfRenderObject leaves item null, so the row still
        // binds but a tap does nothing.
        BookShelfItem item = object instanceof BookShelfRenderObject
                ? ((BookShelfRenderObject) object).bookShelfItem : null;
        // Sharing the grid tile's 0.4 keeps both styles dimmed alike; resetting to 1f matters
        // because a recycled row keeps its previous alpha.
        rootView.setAlpha(isEditMode ? AddMoreViewHolder.EDIT_MODE_ALPHA : 1f);
        rootView.setOnClickListener(v -> {
            // The listener is read at tap time, so a tap after viewRecycled has nulled it is
            // dropped.
            if (viewHolderListener != null && item != null) {
                viewHolderListener.onClickListener(item, "");
            }
        });
    }
}
