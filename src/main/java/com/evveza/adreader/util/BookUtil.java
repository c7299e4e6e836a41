package com.evveza.adreader.util;

/**
 * Book helpers: the book a deep link asks to open, kept as text in the key-value store.
 */
public class BookUtil {

    private static final String bookIdKey = "book_util_book_id";

    private BookUtil() {
    }

    public static void setBookId(String bookId) {
        AppUtil2.putString(bookIdKey, bookId == null ? "" : bookId);
    }
}
