/*
 * Binds a ranked feed row: when the first shown item is a BookStoreBook, it goes to BannerTabLView
 * together with the row's running number position, and the whole view becomes its tap target.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.bookstore.view.BannerTabLView;

import model.BookStoreBook;

/** A ranked feed row (type 33): the book with its running number. */
public class StoreRankedBookViewHolder extends StoreRowViewHolder {
    private final BannerTabLView rankView;

    public StoreRankedBookViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        rankView = itemView.findViewById(R.id.store_ranked_book);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookStoreRenderObject row = (BookStoreRenderObject) object;
        Object item = row.items().isEmpty() ? null : row.items().get(0);
        if (!(item instanceof BookStoreBook)) return;
        rankView.bind(row.position, (BookStoreBook) item);
        // The tap hands the same item on with the flag "book".
        rankView.setOnClickListener(v -> click("book", item));
    }
}
