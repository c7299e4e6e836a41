package com.evveza.adreader.model;

/**
 * The words read in a book (BookReadWordsEngine): the reader hands in the count of its visit so
 * far, the engine keeps the book's total in the same form.
 */
public class BookReadWords {

    private int bookId;
    private String bookName;
    private long words;

    public BookReadWords(int bookId, String bookName, long words) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.words = words;
    }

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public long getWords() {
        return words;
    }
}
