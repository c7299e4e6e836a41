package com.evveza.sea.ad.base.manager;

/**
 * Base of the ad managers. The read level is the ad layer matched to the user's reading time;
 * -1 means no level.
 */
public abstract class BaseAdManager<T> {
    protected int readLevel = -1;

    public void setReadLevel(int readLevel) {
        this.readLevel = readLevel;
    }
}
