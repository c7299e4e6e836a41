package com.evveza.sea.ad.base.response.insert;

import adcallback.AdCallbackData;

/**
 * Events of an insert (interstitial) ad while it shows.
 */
public interface InsertListener {
    void onShow(AdCallbackData adInfo);

    void onClick(AdCallbackData adInfo);

    void onClose(AdCallbackData adInfo);

    void onError(int code, String message);
}
