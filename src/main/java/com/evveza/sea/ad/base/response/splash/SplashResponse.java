package com.evveza.sea.ad.base.response.splash;

import com.evveza.sea.ad.base.response.base.AdResponse;

/**
 * Result of a splash ad load: a new ad reaches onLoaded, one answered from a cache onCached
 * (shown alike unless the host tells them apart).
 */
public abstract class SplashResponse implements AdResponse {

    public abstract void onLoaded(SplashAdResponse ad);

    public void onCached(SplashAdResponse ad) {
        onLoaded(ad);
    }
}
