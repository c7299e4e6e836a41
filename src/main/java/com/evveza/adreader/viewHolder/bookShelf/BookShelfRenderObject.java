package com.evveza.adreader.viewHolder.bookShelf;

import com.evveza.adreader.model.BookShelfItem;

/**
 * One row of the shelf list: what it shows (renderType) and, for a book row, its shelf entry.
 */
public class BookShelfRenderObject {
    /** The row's view type. */
    public int renderType;

    /** The shelf entry that a book row shows; null for the list's other rows. */
    public BookShelfItem bookShelfItem;
}
