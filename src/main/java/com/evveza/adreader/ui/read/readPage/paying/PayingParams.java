/*
 * Parameter holder for a paying view, carrying the gated chapter page, the book's chapter list and
 * a preload flag, each set through fluent setters that return this for chaining.
 */
package com.evveza.adreader.ui.read.readPage.paying;

import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.ui.read.readPage.paging.Chapter;

import java.util.List;

public class PayingParams {

    public List<ChapterInfo> chapters;
    public Chapter page;

    public PayingParams setPage(Chapter page) {
        this.page = page;
        return this;
    }

    public PayingParams setChapters(List<ChapterInfo> chapters) {
        this.chapters = chapters;
        return this;
    }

    boolean preload;

    public PayingParams setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }
}
