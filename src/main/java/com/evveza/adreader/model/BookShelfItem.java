package com.evveza.adreader.model;

import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.util.ReaderConstants;

/**
 * One entry of the shelf (ShelfManager keeps the list as JSON): the book's card and where the
 * user is in it (chapterIndex is the chapter id, displayOffset/dataOffset the position in it).
 * readTimer is the last read time in seconds, newest first on the shelf. bookType tells network
 * books from local (imported) books and from the shelf's own entries (ad, "add more"); it is the
 * entry's view type on the shelf. The reader also keeps where listening stopped
 * (listenChapterIndex/listenOffset) and which of the two positions is the latest (offsetType 1
 * reading, 2 listening), the chapters read (readCount) and the name of the chapter read.
 */
public class BookShelfItem {

    public static final int TYPE_BOOK = 1;
    public static final int TYPE_LOCAL = 2;
    public static final int TYPE_AD = 3;
    public static final int TYPE_ADD_MORE = 5;

    private int bookId;
    private String bookName;
    private String bookCover;
    private String author;
    private String copyrightName;
    private String source;
    private String tips;
    private int chapterCount;
    private int fullFlag;
    private int isRead;
    private int sectionId;
    private String classifyTag;
    private String scoreReaders;
    private String unit;
    private String bottomColour;
    private String bottomText;
    private int id;
    private int confId;
    private int readTimer;
    private int chapterIndex;
    private int displayOffset;
    private int dataOffset;
    private String chapterName;
    private int bookType;
    /** 1: a paid book (BookInfo.payBook). */
    private int payBook;
    /** Where listening is: the chapter id and the offset in it. */
    private int listenChapterIndex;
    private int listenOffset;
    /** Which position was saved last: 1 reading, 2 listening. */
    private int offsetType;
    /** Chapters read in the book. */
    private int readCount;

    public BookShelfItem() {
    }

    /** A book put on the shelf at chapterId, at its start. */
    public BookShelfItem(BookInfo info, int chapterId) {
        bookId = info.getSiteBookID();
        chapterIndex = chapterId;
        readTimer = info.getReadTimer();
        bookType = bookId >= ReaderConstants.LIMIT_60000000 ? TYPE_LOCAL : TYPE_BOOK;
        updateCard(info);
    }

    /** The shelf's "add more" tile. */
    public static BookShelfItem addMoreItem() {
        BookShelfItem item = new BookShelfItem();
        item.bookType = TYPE_ADD_MORE;
        return item;
    }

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

    public int getChapterCount() {
        return chapterCount;
    }

    public int getReadTimer() {
        return readTimer;
    }

    public void setReadTimer(int readTimer) {
        this.readTimer = readTimer;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getDisplayOffset() {
        return displayOffset;
    }

    public void setDisplayOffset(int displayOffset) {
        this.displayOffset = displayOffset;
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public int getListenChapterIndex() {
        return listenChapterIndex;
    }

    public void setListenChapterIndex(int listenChapterIndex) {
        this.listenChapterIndex = listenChapterIndex;
    }

    public int getListenOffset() {
        return listenOffset;
    }

    public void setListenOffset(int listenOffset) {
        this.listenOffset = listenOffset;
    }

    public int getOffsetType() {
        return offsetType;
    }

    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getBookType() {
        return bookType;
    }

    /** A book of the app's catalog. */
    public boolean isNetType() {
        return bookType == TYPE_BOOK;
    }

    /** A book imported from a file (id 60000000 and up). */
    public boolean isLocal() {
        return bookType == TYPE_LOCAL;
    }

    public boolean isAd() {
        return bookType == TYPE_AD;
    }

    public boolean isAddMore() {
        return bookType == TYPE_ADD_MORE;
    }

    /** A paid book: its chapters are bought, so the free-book ad unlock does not apply. */
    public boolean isPayBook() {
        return payBook == 1;
    }

    /** Takes the book's card (not the reading position); the id stays. */
    public void updateCard(BookInfo info) {
        bookName = info.getName();
        bookCover = info.getImageUrl();
        author = info.getAuthor();
        copyrightName = info.getCopyrightName();
        source = info.getSource();
        tips = info.getTips();
        chapterCount = info.getChapterCount();
        fullFlag = info.getFullFlag();
        isRead = info.getIsRead();
        sectionId = info.getSectionId();
        classifyTag = info.getClassifyTag();
        scoreReaders = info.getScoreReaders();
        unit = info.getUnit();
        bottomColour = info.getBottomColour();
        bottomText = info.getBottomText();
        id = info.getId();
        confId = info.getConfId();
        payBook = info.getPayBook();
    }
}
