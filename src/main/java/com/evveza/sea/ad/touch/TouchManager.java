package com.evveza.sea.ad.touch;

/**
 * Holds the full-screen ad level matched to the reading time. setFullScreenLevel keeps the delay
 * (seconds) that goes with a level change; applyFullScreenLevel sets a level with no delay.
 */
public class TouchManager {
    private static final TouchManager INSTANCE = new TouchManager();

    private int fullScreenLevel = -1;
    private int fullScreenDelay;

    public static TouchManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setFullScreenLevel(int level, int delay) {
        this.fullScreenLevel = level;
        this.fullScreenDelay = delay;
    }

    public synchronized void applyFullScreenLevel(int level) {
        this.fullScreenLevel = level;
        this.fullScreenDelay = 0;
    }
}
