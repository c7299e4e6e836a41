package com.evveza.sea.ad.base.response.splash;

import com.evveza.sea.ad.base.response.base.render.AdRenderItem;

/** A loaded splash ad; the reading-page pool may show it as an insert (status 408). */
public interface SplashAdResponse extends AdRenderItem {
}
