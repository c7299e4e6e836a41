/*
 * Builds one row of book cells from the row's shown items. renderView first lets
 * StoreRowViewHolder set the section padding, then rebuilds the cell strip from scratch on every
 * bind, inflating one cell per BookStoreBook with its cover, name and author. A tap on a cell goes
 * through click with the flag "book" and that book, so the page's listener decides what opens.
 */
package com.evveza.adreader.viewHolder.bookStore;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evveza.adreader.R;

import image.ImageLoader;
import model.BookStoreBook;

/**
 * A row of books (list, grid, rank and feed rows): one cell per book of the row, each with its
 * cover, name and author; a tap opens the book.
 */
public class StoreBooksViewHolder extends StoreRowViewHolder {
    private final LinearLayout books;

    public StoreBooksViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView, activity);
        books = itemView.findViewById(R.id.store_books);
    }

    @Override
    public void renderView(Object object, ViewHolderListener listener) {
        super.renderView(object, listener);
        BookStoreRenderObject row = (BookStoreRenderObject) object;
        // Cells are not reused, so a rebound row must drop the previous row's cells before adding
        // its own.
        books.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Object item : row.items()) {
            // Items of any other type are skipped: a row of three items with one non-book shows
            // two cells.
            if (!(item instanceof BookStoreBook)) continue;
            BookStoreBook book = (BookStoreBook) item;
            View cell = inflater.inflate(R.layout.store_item_book_cell, books, false);
            ImageLoader.loadImage(activity, book.coverUrl, (ImageView) cell.findViewById(R.id.store_book_cover));
            ((TextView) cell.findViewById(R.id.store_book_name)).setText(book.bookName);
            ((TextView) cell.findViewById(R.id.store_book_author)).setText(book.authorName);
            cell.setOnClickListener(v -> click("book", book));
            // Width 0 with weight 1 splits the row evenly, so three books get a third of the width
            // each.
            books.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
