package com.evveza.sea.ad.base.config;

/**
 * The ad config a request is built from.
 */
public class AdConfigWrapper2 {
    public final AdConfig2 adConfig;

    public AdConfigWrapper2(AdConfig2 adConfig) {
        this.adConfig = adConfig;
    }
}
