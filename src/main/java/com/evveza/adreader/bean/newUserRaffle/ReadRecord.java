package com.evveza.adreader.bean.newUserRaffle;

/**
 * Reading done on one day ("yyyy-MM-dd" in data): chapters and seconds, in total or for one book.
 */
public class ReadRecord {

    private String data;
    private int chapterCount;
    private int secondTime;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getSecondTime() {
        return secondTime;
    }

    public void setSecondTime(int secondTime) {
        this.secondTime = secondTime;
    }
}
