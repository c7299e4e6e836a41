package com.evveza.adreader.bean.task;

/**
 * How many reading-timer coin rewards a user got on a day ("yyyy-MM-dd").
 */
public class ReadTimerCoins {

    private String userId;
    private String date;
    private int sentTimes;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSentTimes(int sentTimes) {
        this.sentTimes = sentTimes;
    }
}
