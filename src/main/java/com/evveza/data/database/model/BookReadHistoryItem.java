/*
 * Room entity with one row per book, keyed by bookId. It holds the chapter and offset to reopen
 * plus the book's display details. Only a few fields have accessors; the rest are read and written
 * directly.
 */
package com.evveza.data.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the reading history: the last reading position of a book.
 */
@Entity
public class BookReadHistoryItem {
    @PrimaryKey
    public int bookId;
    public String bookName;
    public int chapterCount;
    public String bookCover;
    public String source;
    public int chapterIndex;
    public int displayOffset;
    // System.currentTimeMillis() as text
    public String lastReadTime;
    public String author;
    public String copyrightName;
    public String tips;
    public int readCount;
    // 1 = push for this book on; rows from before version 2 get 1 (MIGRATION_1_2)
    @ColumnInfo(defaultValue = "1")
    public int pushState = 1;

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getLastReadTime() {
        return lastReadTime;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setDisplayOffset(int displayOffset) {
        this.displayOffset = displayOffset;
    }

    @Override
    public String toString() {
        // Cover, author, source, tips and displayOffset are left out of this text.
        return "BookReadHistoryItem{bookId=" + bookId + ", bookName=" + bookName
                + ", chapterIndex=" + chapterIndex + ", readCount=" + readCount
                + ", lastReadTime=" + lastReadTime + ", pushState=" + pushState + "}";
    }
}
