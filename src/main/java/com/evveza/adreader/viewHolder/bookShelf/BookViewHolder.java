package com.evveza.adreader.viewHolder.bookShelf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.R;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

import java.util.HashMap;

/**
 * A book of the shelf (types 1 network and 2 local) as a grid tile: cover, name, the corner badge
 * of a recommended or pulled book and, in edit mode, the select mark. A tap hands the row's
 * BookShelfItem to the listener (the shelf selects it in edit mode, else opens it), a long press
 * too (onLongClick).
 */
public class BookViewHolder extends BaseViewHolder {

    private ShelfBookRow row;

    public BookViewHolder(LayoutInflater inflater, ViewGroup parent, FragmentActivity activity) {
        this(inflater.inflate(R.layout.shelf_item_book_grid, parent, false), activity);
    }

    /** The same row in another layout (the list style). */
    protected BookViewHolder(View view, FragmentActivity activity) {
        super(view, activity);
    }

    @Override
    public void instantiateUI(View rootView, Activity activity) {
        super.instantiateUI(rootView, activity);
        row = new ShelfBookRow(rootView);
    }

    @Override
    public void renderView(Object object, boolean isEditMode, boolean isSelected, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookShelfItem item = object instanceof BookShelfRenderObject
                ? ((BookShelfRenderObject) object).bookShelfItem : null;
        row.bind(item, isEditMode, isSelected);
        if (item == null) {
            rootView.setOnClickListener(null);
            rootView.setOnLongClickListener(null);
            return;
        }
        // The trace comes from onViewHolderClick, which the shelf calls when it opens the book.
        rootView.setOnClickListener(v -> {
            if (viewHolderListener != null) {
                viewHolderListener.onClickListener(item, "");
            }
        });
        rootView.setOnLongClickListener(v -> {
            if (viewHolderListener != null) {
                viewHolderListener.onLongClick(item, "");
            }
            return true;
        });
    }

    @Override
    public ImageView getBookCover() {
        return row.cover;
    }

    /** Reports the tap on the book (20-1-10, with its position) and returns the reader's trace. */
    public String onViewHolderClick() {
        return row.onClick(getBindingAdapterPosition());
    }

    /** Reports the book shown (20-1-10) unless tmpMap, the previous pass, held it; marks it in exposedMap. */
    @SuppressWarnings("rawtypes")
    public void viewExpose(HashMap tmpMap, HashMap exposedMap) {
        row.viewExpose(tmpMap, exposedMap, getBindingAdapterPosition());
    }

    /** Reports a book that the daily recommendation put on the shelf (shelf top 103, show). */
    public void reportRecommendBook() {
        row.reportRecommendBook(activity);
    }
}
