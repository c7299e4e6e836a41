package com.evveza.sea.ad.touch;

/**
 * Holds the full-screen ad level matched to the reading time. setFullScreenLevel keeps the delay
 * (seconds) that goes with a level change; applyFullScreenLevel sets a level with no delay.
 * The touch mode of the pool config orders the pool: 1 touch style A, 2 touch style B, 3 touch
 * sort (all three touch modes); 4 and 5 rank bidding ads by their average price; 6 keeps bidding
 * ads unranked; 0 plain.
 */
public class TouchManager {
    private static final TouchManager INSTANCE = new TouchManager();

    private int fullScreenLevel = -1;
    private int fullScreenDelay;
    private int touchMode;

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

    public synchronized void setTouchMode(int touchMode) {
        this.touchMode = touchMode;
    }

    public synchronized int getTouchMode() {
        return touchMode;
    }

    public synchronized boolean isTouchEnabled() {
        return touchMode >= 1 && touchMode <= 3;
    }

    public synchronized boolean isTouchStyleA() {
        return touchMode == 1;
    }

    public synchronized boolean isTouchStyleB() {
        return touchMode == 2;
    }

    public synchronized boolean isTouchSort() {
        return touchMode == 3;
    }

    /** A full-screen ad may open on touch only up to the level matched to the reading time. */
    public synchronized boolean isTouchAllowed(com.evveza.sea.ad.base.response.render.RenderAd ad) {
        return fullScreenLevel >= 0 && ad.getInfo().getAdExtra().levelIndex <= fullScreenLevel;
    }

    /** The price rank of a bidding ad: its average price when known, else its bid. */
    public int getTouchRank(com.evveza.sea.ad.base.response.base.render.AdRenderItem item) {
        int average = item.getInfo().getAveragePrice();
        return average > 0 ? average : item.getInfo().getBidPrice();
    }
}
