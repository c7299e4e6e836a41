/*
 * Unlike most reports here it does not extend Base, so it declares its own app, platform, device,
 * channel and version fields. Next to them sit the user, book, type, action and trace details,
 * each with only a setter.
 */
package com.evveza.adreader.bean.bi;

/**
 * Cloud shelf and history button report.
 */
public class CloudyBookshelf {
    private String appId;
    private int platId;
    private String deviceId;
    private String channelId;
    private String appVersion;
    /**
     * time is a long stored exactly as the caller passes it; the setter converts nothing.
     */
    private long time;
    private String userId;
    private String sex;
    private int bookId;
    private String type;
    private String action;
    /**
     * tracePath is a free-form string kept unchanged.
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

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTracePath(String tracePath) {
        this.tracePath = tracePath;
    }
}
