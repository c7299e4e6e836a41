package com.evveza.sea.ad.utils;

/**
 * The reward video the user just watched: the reader's interstitial waits for its interval after it.
 */
public final class AdUtils2 {

    private static volatile long lastRewardTime;

    private AdUtils2() {
    }

    /** A reward video was watched to its end. */
    public static void onRewardFinished() {
        lastRewardTime = System.currentTimeMillis();
    }

    /** When the last reward video ended, 0 for none in this run. */
    public static long getLastRewardTime() {
        return lastRewardTime;
    }
}
