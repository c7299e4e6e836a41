/*
 * Splash loading that borrows the AdMob feed loader: its render-ad answer is turned into a splash
 * answer, and its errors are passed on unchanged.
 */
package com.evveza.sea.ad.partner.admobs.template.splash;

import android.content.Context;

import com.evveza.sea.ad.base.response.render.RenderAd;
import com.evveza.sea.ad.base.response.render.RenderResponse;
import com.evveza.sea.ad.base.response.splash.SplashAdResponse;
import com.evveza.sea.ad.base.response.splash.SplashResponse;
import com.evveza.sea.ad.base.view.factory.ViewFactory;
import com.evveza.sea.ad.partner.admobs.feed.AdMobFeedLoader;

import java.util.List;

import adconfig.RewardResult;

/**
 * AdMob splash: a native ad of the splash unit, shown full screen through the partner's splash
 * views. One template serves one request.
 */
public class SplashTemplate {

    public void loadSplash(Context context, RewardResult slot, ViewFactory viewFactory, SplashResponse response) {
        // The anonymous RenderResponse adapts the feed loader's callbacks to the splash response.
        new AdMobFeedLoader().loadAd(context, slot, viewFactory, new RenderResponse() {
            @Override
            public void onLoadError(int code, String message, RewardResult result) {
                response.onLoadError(code, message, result);
            }

            @Override
            public void onLoaded(List<RenderAd> ads) {
                // Only the first loaded ad becomes the splash; the view factory travels with it so
                // the splash view can be built later.
                response.onLoaded(new SplashAdResponse(ads.get(0), viewFactory));
            }
        });
    }
}
