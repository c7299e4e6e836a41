package com.evveza.adreader.model;

/**
 * One bookmark of a book (BookmarkService keeps a book's list as JSON): the chapter (chapterIndex
 * is the chapter id), its name, the page's opening text, how far into the chapter the page is
 * (progress, hundredths of a percent) and the page's range [displayOffset, endOffset) with the
 * offset of its first line.
 */
public class BookMarkItem {

    private int bookId;
    private String chapterName;
    private String preview;
    private int chapterIndex;
    private int progress;
    private int displayOffset;
    private int endOffset;
    private int lineOffset;

    public BookMarkItem(int bookId, String chapterName, String preview, int chapterIndex, int progress,
                        int displayOffset, int endOffset, int lineOffset) {
        this.bookId = bookId;
        this.chapterName = chapterName;
        this.preview = preview;
        this.chapterIndex = chapterIndex;
        this.progress = progress;
        this.displayOffset = displayOffset;
        this.endOffset = endOffset;
        this.lineOffset = lineOffset;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }
}
