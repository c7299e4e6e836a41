package com.evveza.adreader.model;

/**
 * A .txt file imported as a local book: one row of LocalBookStore's table named by this class's
 * simple name, a column per public field. bookId (≥ 60000000) is the key; charset is the one the
 * file is read with (UTF-8 or GBK); createTime is the file's lastModified, importTime when it was
 * imported (ms).
 */
public class LocalBookItem {
    public int bookId;
    public String bookName;
    public String path;
    public String charset;
    public long size;
    public long createTime;
    public long importTime;
    public int chapterCount;

    public int getBookId() {
        return bookId;
    }
}
