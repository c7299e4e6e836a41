/*
 * Abstract, so it is built only as a subclass such as Activate or Login. It adds user, site, book
 * and device fields to the common report fields. The device details are public and assigned
 * directly, while the ids go through setters.
 */
package com.evveza.adreader.bean.bi.base;

/**
 * Fields shared by the login, activation and deep-link reports: user, book and device details.
 */
public abstract class UserReport extends Base {
    public String carrier;
    public String osv;
    public String screen;
    public String net;
    public String model;
    public String std_model;
    public String brand;
    public String std_brand;
    public boolean isSupportOaid;
    /**
     * mode is public with no setter; eMode below is private and set through setEMode.
     */
    public int mode;
    private String userId;
    private String siteId;
    /**
     * bookId is a String here, while the other reports hold book ids as ints.
     */
    private String bookId;
    private String bookName;
    private String tdDeviceId;
    private String ua;
    private String insId;
    private int eMode;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setTdDeviceId(String tdDeviceId) {
        this.tdDeviceId = tdDeviceId;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setInsId(String insId) {
        this.insId = insId;
    }

    public void setEMode(int eMode) {
        this.eMode = eMode;
    }
}
