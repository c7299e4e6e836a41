package com.evveza.sea.ad.base.response.fullscreen;

import adcallback.AdCallbackData;

/**
 * A loaded full-screen video ad (template); the AdMob partner has none.
 */
public interface FullScreenAd extends AdCallbackData {
}
