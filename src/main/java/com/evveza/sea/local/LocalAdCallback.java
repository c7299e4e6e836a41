package com.evveza.sea.local;

import com.evveza.sea.local.ad.LocalAd;

/**
 * Result of a local ad load: the ad, or the error code and message.
 */
public interface LocalAdCallback {

    void onError(int code, String msg);

    void onLoaded(LocalAd localAd);
}
