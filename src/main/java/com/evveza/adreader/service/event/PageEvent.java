/*
 * Mutable event wrapper around a single Chapter, which can be read or replaced after construction.
 */
package com.evveza.adreader.service.event;

import com.evveza.adreader.ui.read.readPage.paging.Chapter;

public class PageEvent {
    Chapter page;
    public PageEvent(Chapter page) {
        this.page = page;
    }

    public Chapter getPage() {
        return page;
    }

    public void setPage(Chapter page) {
        this.page = page;
    }
}
