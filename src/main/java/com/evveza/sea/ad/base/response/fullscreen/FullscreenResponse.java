package com.evveza.sea.ad.base.response.fullscreen;

import com.evveza.sea.ad.base.response.base.AdResponse;

/**
 * Result of a full-screen video ad load.
 */
public abstract class FullscreenResponse implements AdResponse {

    public abstract void onLoaded(FullScreenAd ad);
}
