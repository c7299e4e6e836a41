/*
 * Describes a tap on the listen button: action and values, book id, book type and site, user and
 * sex, plus app, platform, device, channel and version ids. Like CloudyBookshelf it stands alone
 * rather than extending Base. Every field has only a setter, and nothing is read back in this
 * class.
 */
package com.evveza.adreader.bean.bi;

/**
 * Listen button report.
 */
public class Tts {
    private String appId;
    private int platId;
    private String deviceId;
    private String channelId;
    private String appVersion;
    /**
     * time is a long stored exactly as the caller gives it, with no conversion.
     */
    private long time;
    private String userId;
    private String sex;
    /**
     * wx is an int and tmpToken below a string. Both are stored as given.
     */
    private int wx;
    private String tmpToken;
    private int bookId;
    private int bookType;
    private int site;
    private String action;
    /**
     * values is a single string; the class neither splits nor joins anything in it.
     */
    private String values;
    /**
     * tracePath is stored unchanged, like every other field here.
     */
    private String tracePath;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setWx(int wx) {
        this.wx = wx;
    }

    public void setTmpToken(String tmpToken) {
        this.tmpToken = tmpToken;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public void setTracePath(String tracePath) {
        this.tracePath = tracePath;
    }
}
