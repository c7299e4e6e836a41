/*
 * Read-only holder with getters only, each returning the parsed value as is. Absent keys leave
 * strings null and ints 0, and no value is parsed or checked here.
 */
package com.evveza.adreader.bean.shelf;

/**
 * A book the server hands out for the shelf (built-in, pulled or default-open): its card and
 * where reading starts. firstChapterId and curReadChapterId are numeric strings; dftOpen 1
 * asks the app to open the book.
 */
public class BuiltinBookInfo {

    private int bookId;
    private String bookName;
    private String bookCover;
    private String author;
    private String copyrightName;
    /**
     * source is an int while subSource is a String. BookInfo takes source as a String, so copying
     * it into a BookInfo means converting it, as NewUserExitCfg.ListBean does with String.valueOf.
     */
    private int source;
    private String subSource;
    private int chapterCount;
    private String tips;
    private int fullFlag;
    private int sectionId;
    private String classifyTag;
    private String scoreReaders;
    private String unit;
    private String bottomColour;
    private String bottomText;
    /**
     * id, builtInId and bookId are three separate ids. bookId names the book; the other two are
     * kept apart and returned unchanged.
     */
    private int id;
    private int builtInId;
    /**
     * Numeric strings that stay unparsed here. A caller needing an int must handle null or
     * non-digit text, as NewUserExitCfg.ListBean.getFirstChapterId does by falling back to 0.
     */
    private String firstChapterId;
    private String curReadChapterId;
    private int dftOpen;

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

    public int getSource() {
        return source;
    }

    public String getSubSource() {
        return subSource;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public String getTips() {
        return tips;
    }

    public int getFullFlag() {
        return fullFlag;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getClassifyTag() {
        return classifyTag;
    }

    public String getScoreReaders() {
        return scoreReaders;
    }

    public String getUnit() {
        return unit;
    }

    public String getBottomColour() {
        return bottomColour;
    }

    public String getBottomText() {
        return bottomText;
    }

    public int getId() {
        return id;
    }

    public int getBuiltInId() {
        return builtInId;
    }

    public String getFirstChapterId() {
        return firstChapterId;
    }

    public String getCurReadChapterId() {
        return curReadChapterId;
    }

    public int getDftOpen() {
        return dftOpen;
    }
}
