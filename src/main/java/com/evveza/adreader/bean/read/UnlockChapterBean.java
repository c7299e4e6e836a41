package com.evveza.adreader.bean.read;

/**
 * Config of the high-price (ecpm) unlock template: shown once the reading time reaches readTime
 * (0 turns the template off) and the ad pool's best ecpm reaches price; an ad unlocks unLockCount
 * chapters; failTimes misses a day turn it off until tomorrow. autoShowReward starts the reward
 * video by itself after a countdown.
 */
public class UnlockChapterBean {

    public int readTime;
    public int price;
    public int failTimes;
    public int unLockCount;
    public boolean showAd;
    public boolean autoShowReward;

    public int getReadTime() {
        return readTime;
    }

    public boolean autoShowReward() {
        return autoShowReward;
    }

    @Override
    public String toString() {
        return "UnlockChapterBean{readTime=" + readTime + ", price=" + price + ", failTimes=" + failTimes
                + ", unLockCount=" + unLockCount + ", showAd=" + showAd + ", autoShowReward=" + autoShowReward + "}";
    }
}
