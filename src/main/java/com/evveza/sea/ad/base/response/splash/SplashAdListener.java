package com.evveza.sea.ad.base.response.splash;

import com.evveza.sea.ad.base.response.base.AdBindInfo;

/**
 * Events of a shown splash ad.
 */
public interface SplashAdListener extends AdBindInfo {
}
