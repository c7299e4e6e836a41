package com.evveza.sea.ad.reader.manager.read.pool;

/**
 * Exposures of the reading-page ads since each layout last showed: the double banner, the
 * multi-ad insert and the splash-compatible insert wait for their configured count.
 */
public class ExposureCounter {
    private static final ExposureCounter INSTANCE = new ExposureCounter();
    private int bannerExposure;
    private int mixtureExposure;
    private int insertExposure;

    public static ExposureCounter getInstance() {
        return INSTANCE;
    }

    /** An ad of the placement (5 banner, 15 page) was exposed with the layout status. */
    public synchronized void onExposure(int adType, int status) {
        if (adType == 5) {
            bannerExposure = status == 302 || status == 304 ? 0 : bannerExposure + 1;
        } else if (adType == 15) {
            mixtureExposure = status >= 404 && status <= 417 && status != 407 && status != 408 ? 0 : mixtureExposure + 1;
            insertExposure = status == 408 ? 0 : insertExposure + 1;
        }
    }

    public synchronized int getBannerExposure() {
        return bannerExposure;
    }

    public synchronized int getMixtureExposure() {
        return mixtureExposure;
    }

    public synchronized int getInsertExposure() {
        return insertExposure;
    }

    public synchronized void reset() {
        bannerExposure = 0;
        mixtureExposure = 0;
        insertExposure = 0;
    }
}
