package com.evveza.adreader.ui.main.bookshelf;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import shelfmodel.BookInfo2;

/**
 * A Gson type token for List<BookInfo2>; the stored callback is not read anywhere else in this
 * class.
 */
class SectionBookListType extends TypeToken<List<BookInfo2>>{
    final SectionBookListCallback callback;

    SectionBookListType(SectionBookListCallback callback) {
        super();
        this.callback = callback;
    }
}
