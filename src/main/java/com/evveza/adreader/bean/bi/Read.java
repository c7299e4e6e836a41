/*
 * Describes one chapter read: book id and name, chapter id, word count, whether it was the last
 * chapter and whether it was already reported. Along with these it carries the user, device,
 * source and install details on top of the common report fields.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.Base;

/**
 * Chapter read report.
 */
public class Read extends Base {
    /**
     * mode is public with no setter, while eMode below is set through setEMode.
     */
    public int mode;
    private String userId;
    private int bookId;
    private String bookName;
    private int chapterId;
    private boolean lastChapter;
    private int words;
    /**
     * hasReported is only a stored flag; nothing in this class acts on it, so callers set and
     * check it themselves.
     */
    private boolean hasReported;
    private String src;
    private String tdDeviceId;
    private int eMode;
    private String ua;
    private String insId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setLastChapter(boolean lastChapter) {
        this.lastChapter = lastChapter;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public void setHasReported(boolean hasReported) {
        this.hasReported = hasReported;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTdDeviceId(String tdDeviceId) {
        this.tdDeviceId = tdDeviceId;
    }

    public void setEMode(int eMode) {
        this.eMode = eMode;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }
}
