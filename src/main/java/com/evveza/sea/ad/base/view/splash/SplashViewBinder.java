/*
 * Lifecycle-aware receiver that a splash view calls once ready.
 */
package com.evveza.sea.ad.base.view.splash;

import com.evveza.sea.ad.base.view.base.AdViewLifecycle;

public interface SplashViewBinder extends AdViewLifecycle {

    void bindSplashView(final SplashViewListener viewListener);

}
