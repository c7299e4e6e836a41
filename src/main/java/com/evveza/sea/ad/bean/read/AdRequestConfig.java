package com.evveza.sea.ad.bean.read;

/**
 * The request config of the reader's full-screen ads that the host hands the page loader: the
 * ad position (AdPoolController's point id) the ad pages are filled from.
 */
public class AdRequestConfig {
    public int pointId;

    public AdRequestConfig(int pointId) {
        this.pointId = pointId;
    }
}
