package com.evveza.adreader.bean.cloudyShelf;

import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.util.AppUtil2;

/**
 * A reading position waiting to be sent to the cloud shelf (kept as JSON by AppSettingsStore
 * until the upload succeeds).
 */
public class CloudyBookReportBean {

    private int bookId;
    private int chapterIndex;
    private int displayOffset;
    /** "yyyy-MM-dd HH:mm:ss" of the reading. */
    private String updateTime;
    private String source;

    public CloudyBookReportBean() {
    }

    /** The book's current position, stamped now. */
    public CloudyBookReportBean(BookShelfItem book) {
        bookId = book.getBookId();
        chapterIndex = book.getChapterIndex();
        displayOffset = book.getDisplayOffset();
        source = book.getSource();
        updateTime = AppUtil2.formatCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getSource() {
        return source;
    }
}
