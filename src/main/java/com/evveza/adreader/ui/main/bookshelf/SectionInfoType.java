/*
 * A Gson type token that makes the parser build a SectionInfo object.
 */
package com.evveza.adreader.ui.main.bookshelf;

import com.google.gson.reflect.TypeToken;

import shelfmodel.SectionInfo;

class SectionInfoType extends TypeToken<SectionInfo>{
    final SectionInfoCallback callback;

    SectionInfoType(SectionInfoCallback callback) {
        super();
        this.callback = callback;
    }
}
