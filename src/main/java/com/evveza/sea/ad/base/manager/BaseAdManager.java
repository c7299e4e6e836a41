package com.evveza.sea.ad.base.manager;

import adinfo.AdInfo;

/**
 * Base of the ad managers. The read level is the ad layer matched to the user's reading time;
 * -1 means no level.
 */
public abstract class BaseAdManager<T> {
    protected int readLevel = -1;

    public void setReadLevel(int readLevel) {
        this.readLevel = readLevel;
    }

    /**
     * Whether an ad at hand may show at the level: there must be an ad (hasAd, with its info),
     * and the manager's read level, when it has one, must be that level.
     */
    public boolean isLevelMatched(boolean hasAd, int level, AdInfo adInfo) {
        return hasAd && adInfo != null && (readLevel < 0 || readLevel == level);
    }
}
