package com.evveza.adreader.ui.read.readPage.paying;

/**
 * The ad unlock a free-book chapter shows: template 1 (ecpm) or 2 (low value), see
 * UnlockTemplateType; count chapters unlocked by one reward ad; showAd whether the ad offer shows.
 */
public class UnlockInfo {

    public int template;
    public int count;
    public boolean showAd;

    public UnlockInfo(int template, int count, boolean showAd) {
        this.template = template;
        this.count = count;
        this.showAd = showAd;
    }
}
