/*
 * Holds the app, channel, platform, version and device identifiers that most reports here inherit;
 * CloudyBookshelf, Recommend and Tts do not extend it. insTs, srcChannelId and udid are public and
 * assigned directly. The rest go through setters and are not read back in this class.
 */
package com.evveza.adreader.bean.bi.base;

/**
 * Common fields of the BI reports: app, channel and device ids.
 */
public class Base {
    public long insTs;
    public String srcChannelId;
    public String udid;
    private String appId;
    private String channelId;
    private int platId;
    private String version;
    private String mac;
    private String deviceId;
    private String imei;
    /**
     * The setter for aId is named setaId, with a lower-case a, so callers must use that exact
     * name.
     */
    private String aId;
    private String oaid;
    private String uuid;
    private int verCode;
    /**
     * oaid2 is a separate field beside oaid; both are stored as given.
     */
    private String oaid2;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public void setOaid2(String oaid2) {
        this.oaid2 = oaid2;
    }
}
