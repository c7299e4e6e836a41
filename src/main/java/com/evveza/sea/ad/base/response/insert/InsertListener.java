package com.evveza.sea.ad.base.response.insert;

import com.evveza.sea.ad.base.response.base.AdBindInfo;

import adcallback.AdCallbackData;

/**
 * Events of an insert (interstitial) ad while it shows.
 */
public interface InsertListener extends AdBindInfo {
    void onShow(AdCallbackData adInfo);

    void onClick(AdCallbackData adInfo);

    void onClose(AdCallbackData adInfo);

    void onError(int code, String message);
}
