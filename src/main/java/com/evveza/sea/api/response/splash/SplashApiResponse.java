package com.evveza.sea.api.response.splash;

import com.evveza.sea.api.response.basics.render.ApiRenderAd;

/**
 * A splash ad of the api partners, rendered by the caller (its duration is the countdown in s).
 */
public abstract class SplashApiResponse extends ApiRenderAd {
}
