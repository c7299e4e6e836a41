/*
 * Carries one chapter's layout result to its caller: the page list, which page to open and, when
 * layout stopped early at a target offset, whether more remains and whether the paragraph was left
 * unsplit.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import java.util.List;

/**
 * 一章的排版结果：pages 为页列表（尚未排版时为 null），pageIndex 为要打开的页。
 * 排版中途：hasMore 为在目标偏移处停下，paragraphOpen 为停下时段落未被截断。
 */
public class ChapterPages {
    public boolean hasMore;
    public List<Page> pages;
    public int pageIndex;
    public boolean paragraphOpen;

    public ChapterPages(boolean hasMore, List<Page> pages, int pageIndex, boolean paragraphOpen) {
        this.hasMore = hasMore;
        this.pages = pages;
        this.pageIndex = pageIndex;
        this.paragraphOpen = paragraphOpen;
    }
}
