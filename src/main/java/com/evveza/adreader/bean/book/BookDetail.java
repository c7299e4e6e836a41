package com.evveza.adreader.bean.book;

/**
 * A book's detail (action 22): its card and the chapter to resume at (numeric string).
 */
public class BookDetail {

    private int bookId;
    private String bookName;
    private String bookCover;
    private String author;
    private String copyrightName;
    private String source;
    private String tips;
    private String curReadChapterId;
    /** 1: a pay book. */
    private int payBook;

    public int getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookCover() {
        return bookCover;
    }

    public String getAuthor() {
        return author;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public String getSource() {
        return source;
    }

    public String getTips() {
        return tips;
    }

    /** The book's card as the shelf and the reader take it. */
    public BookInfo toBookInfo() {
        BookInfo info = new BookInfo();
        info.setName(bookName);
        info.setSiteBookID(bookId);
        info.setImageUrl(bookCover);
        info.setCopyrightName(copyrightName);
        info.setAuthor(author);
        info.setSource(source);
        info.setTips(tips);
        info.setPayBook(payBook);
        return info;
    }

    public int getPayBook() {
        return payBook;
    }

    public String getCurReadChapterId() {
        return curReadChapterId;
    }
}
