/*
 * Describes a tap on a shelf book or the shelf top button: action, book and chapter ids, source,
 * position, resource and sequence, plus app, channel, device and version ids. It does not extend
 * Base, so those shared ids are declared again here, each with only a setter.
 */
package com.evveza.adreader.bean.bi;

/**
 * Shelf book and shelf top button report.
 */
public class Recommend {
    private int platId;
    private String appId;
    private String channelId;
    private String deviceId;
    /**
     * The app version goes into a field named version here, whereas CloudyBookshelf and Tts name
     * theirs appVersion.
     */
    private String version;
    private String userId;
    private String action;
    private int bookId;
    private int chapterId;
    private String source;
    private String insdt;
    private String position;
    private String resource;
    /**
     * seq, position, insdt and resource are strings, kept as given with no parsing or checks.
     */
    private String seq;

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setInsdt(String insdt) {
        this.insdt = insdt;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
