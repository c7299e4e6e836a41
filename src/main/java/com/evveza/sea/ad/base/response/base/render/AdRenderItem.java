package com.evveza.sea.ad.base.response.base.render;

import adcallback.AdCallbackData;

/**
 * A loaded ad that an ad view renders.
 */
public interface AdRenderItem extends AdCallbackData {
    /** Whether the ad may still be shown. */
    boolean isValid();

    void destroy();
}
