package com.evveza.sea.ad.base.manager.controller;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.bean.read.AdRequestConfig;

/**
 * Request outcomes of the ad pool per placement (adLevel). Each failure is told to the app
 * (AdSdk.AdDelegate.notifyEvent EVENT_REQUEST_FAILED with the placement): the reader's low-value
 * unlock template counts them in a row.
 */
public class AdRequestController {
    private static final String TAG = "AdRequestController";
    /** notifyEvent type of a failed pool request; data is the placement (Integer). */
    public static final int EVENT_REQUEST_FAILED = 666;

    public static void reportError(AdRequestConfig config, int code, String msg, int adLevel) {
        YYLog.logE(TAG, "request failed " + config.slotConfig.networkCp + " " + config.slotConfig.placeId + " " + code + " " + msg);
        AdSdk.AdDelegate delegate = AdSdk.getDelegate();
        if (delegate != null) {
            delegate.notifyEvent(EVENT_REQUEST_FAILED, adLevel);
        }
    }

    public static void markRequest(AdRequestConfig config, int adLevel) {
    }

    public static void reportBelowFloor(AdRenderItem item, int adLevel) {
    }

    public static void reportAboveFloor(AdRenderItem item, int adLevel) {
    }
}
