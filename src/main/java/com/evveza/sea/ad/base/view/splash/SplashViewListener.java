/*
 * Ad view contract for splash ads: it receives the splash result to render and can launch an
 * intent from an activity.
 */
package com.evveza.sea.ad.base.view.splash;

import android.app.Activity;
import android.content.Intent;

import com.evveza.sea.ad.base.response.splash.SplashResult;

import adview.AdView;

public interface SplashViewListener extends AdView {

    void onSplashResult(boolean isSuccess, SplashResult splashResult);


    void launchIntent(final Intent intent, Activity fromActivity);
}
