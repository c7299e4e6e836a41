/*
 * Holds the cloud shelf reply read-only: getList hands back the entries as stored, and each
 * ListBean turns itself into a BookInfo card through toBookInfo. There are no setters, so the
 * fields are filled by whatever deserialises the reply.
 */
package com.evveza.adreader.bean.cloudyShelf;

import com.evveza.adreader.bean.book.BookInfo;

import java.util.List;

/**
 * The user's cloud shelf as the server sends it: the books with the chapter last read.
 */
public class QueryCloudyShelfBean {

    /**
     * Stays null when the reply carries no list, and getList returns it unchecked.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int bookId;
        private String bookName;
        private String bookCover;
        private String authorName;
        private String copyrightName;
        private int chapterCount;
        private int fullFlag;
        /**
         * The chapter last read. toBookInfo does not copy it, so the caller takes it from
         * getChapterId.
         */
        private int chapterId;

        public int getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBookCover() {
            return bookCover;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getCopyrightName() {
            return copyrightName;
        }

        public int getChapterCount() {
            return chapterCount;
        }

        public int getFullFlag() {
            return fullFlag;
        }

        public int getChapterId() {
            return chapterId;
        }

        /** The book's card for the shelf: read (isRead 1) at readTimer (seconds). */
        public BookInfo toBookInfo(int readTimer) {
            // A fresh BookInfo on each call. isRead is always 1, and readTimer is the caller's
            // value rather than anything taken from the entry.
            BookInfo bookInfo = new BookInfo();
            bookInfo.setName(bookName);
            bookInfo.setSiteBookID(bookId);
            bookInfo.setImageUrl(bookCover);
            bookInfo.setAuthor(authorName);
            bookInfo.setCopyrightName(copyrightName);
            bookInfo.setChapterCount(chapterCount);
            bookInfo.setFullFlag(fullFlag);
            bookInfo.setIsRead(1);
            bookInfo.setReadTimer(readTimer);
            return bookInfo;
        }
    }
}
