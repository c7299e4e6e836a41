package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;

/**
 * A row of a book store page: a row that opens a section gets space above it, a row that closes
 * one space below it.
 */
public class StoreRowViewHolder extends BaseViewHolder {

    public StoreRowViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookStoreRenderObject row = (BookStoreRenderObject) object;
        itemView.setPadding(itemView.getPaddingLeft(), row.sectionTop ? AppUtil2.dp2px(12) : 0,
                itemView.getPaddingRight(), row.sectionBottom ? AppUtil2.dp2px(12) : 0);
    }

    /** Tells the page that an item of the row (a book, a link) was tapped. */
    protected void click(String flag, Object item) {
        if (viewHolderListener != null) {
            viewHolderListener.onClickListener(viewRenderObject, flag, item);
        }
    }
}
