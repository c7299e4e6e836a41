/*
 * Reports where reading stopped: the book, the current and next chapter ids and the text shown. It
 * carries them with the device, user-agent and user ids and a push state, on top of the common
 * report fields.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.Base;

/**
 * Last read position with the text shown.
 */
public class LastRead extends Base {
    /**
     * content holds the text itself, not an id, so the report grows with the text passed in.
     */
    private String content;
    private int curChapterId;
    private int nextChapterId;
    private int bookId;
    private String tdDeviceId;
    private String ua;
    private String userId;
    private int eMode;
    /**
     * pushState is an int kept as given; no range is checked here.
     */
    private int pushState;

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurChapterId(int curChapterId) {
        this.curChapterId = curChapterId;
    }

    public void setNextChapterId(int nextChapterId) {
        this.nextChapterId = nextChapterId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setTdDeviceId(String tdDeviceId) {
        this.tdDeviceId = tdDeviceId;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEMode(int eMode) {
        this.eMode = eMode;
    }

    public void setPushState(int pushState) {
        this.pushState = pushState;
    }
}
