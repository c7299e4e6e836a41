/*
 * Routes each ad format to a loader backed by the Google Mobile Ads SDK, once initSdk has started
 * the SDK. Interstitial, rewarded-interstitial, rewarded-video and banner requests run the
 * inherited isIntercepted check, then move to the main dispatcher through Coroutine.execute, where
 * the private load method checks again before building a fresh loader. Splash requests skip the
 * first check and only check on the main dispatcher. Feed requests are checked once and load on
 * the calling thread. Each loader gets the application context, and the loaders that render views
 * also get the factory from getViewFactory.
 */
package com.evveza.sea.ad.partner.admobs;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.lrz.coroutine.Dispatcher;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.lrz.coroutine.handler.Coroutine;
import com.evveza.sea.ad.base.response.fullscreen.FullscreenResponse;
import com.evveza.sea.ad.base.response.insert.InsertResponse;
import com.evveza.sea.ad.base.response.render.RenderResponse;
import com.evveza.sea.ad.base.response.reward.RewardResponse;
import com.evveza.sea.ad.base.response.splash.SplashResponse;
import com.evveza.sea.ad.base.response.template.TemplateResponse;
import com.evveza.sea.ad.base.view.factory.ViewFactory;
import com.evveza.sea.ad.partner.admobs.feed.AdMobFeedLoader;
import com.evveza.sea.ad.partner.admobs.template.banner.AdmobBannerLoader;
import com.evveza.sea.ad.partner.admobs.template.insert.AdmobInterstitialLoader;
import com.evveza.sea.ad.partner.admobs.template.reward.AdmobInsertRewardLoader;
import com.evveza.sea.ad.partner.admobs.template.reward.AdmobRewardLoader;
import com.evveza.sea.ad.partner.admobs.template.splash.SplashTemplate;
import com.evveza.sea.ad.partner.base.AdPartner;

import adconfig.RewardResult;

public class AdMobPartner extends AdPartner {
    @Override
    public void initSdk(final Application application, final Context context, String versionCode, boolean allowPermission) {
        // The completion callback does nothing, so nothing in this class waits for initialization
        // to finish before a request loads an ad.
        MobileAds.initialize(context, AdMobPartner::onSdkInitialized);
    }

    private static void onSdkInitialized(InitializationStatus initializationStatus) {
        // Nothing to do.
    }

    @Override
    public ViewFactory createViewFactory() {
        // The factory built here casts every render ad to this package's FeedAd, so it only works
        // with ads made by these loaders.
        return new AdMobViewFactory();
    }

    @Override
    public void fillCache(final Context context, final RewardResult adSlot, final TemplateResponse response) {
        // The context is ignored and the work goes to the inherited fillTemplateCache.
        fillTemplateCache(adSlot, response);
    }

    /**
     * These lifecycle callbacks, down to onFeedExposed, have empty bodies, so this partner reacts
     * to none of them.
     */
    @Override
    public void onTemplateCached(final Context context, final RewardResult slot, final TemplateResponse response) {

    }

    @Override
    public void onFeedCached(final Context context, final RewardResult slot, final RenderResponse response) {

    }

    @Override
    public void onFeedShown(final Context context, final RewardResult slot, final RenderResponse response) {

    }

    @Override
    public void onFeedClicked(final Context context, final RewardResult slot, final RenderResponse response) {

    }

    @Override
    public void onFeedClosed(final Context context, final RewardResult slot, final RenderResponse response) {

    }

    @Override
    public void onFeedFailed(final Context context, final RewardResult slot, final RenderResponse response) {

    }

    @Override
    public void onFullscreenShown(final Context context, final RewardResult slot, final FullscreenResponse response) {

    }

    @Override
    public void onFeedExposed(final Context mContext, final RewardResult slot, final RenderResponse response) {

    }
    @Override
    public void requestSplash(final Context context, final RewardResult slot, final SplashResponse response) {
        // Unlike the other formats, splash has no check before the hop. Interception is checked
        // only inside loadSplash, on the main dispatcher.
        Coroutine.execute(Dispatcher.MAIN, () -> loadSplash(context, slot, response));
    }

    @Override
    public void requestInsert(final Context context, final RewardResult slot, final InsertResponse response) {
        // Checking before scheduling means a blocked request queues no work. loadInsert checks
        // again when the task actually runs.
        if (isIntercepted(context, slot, response)) {
            return;
        }
        Coroutine.execute(Dispatcher.MAIN, () -> loadInsert(context, slot, response));
    }

    @Override
    public void requestRewardInterstitial(final Context context, final RewardResult slot, final RewardResponse response) {
        if (isIntercepted(context, slot, response)) {
            return;
        }
        Coroutine.execute(Dispatcher.MAIN, () -> loadRewardInterstitial(context, slot, response));
    }

    @Override
    public void requestRewardVideo(final Context context, final RewardResult slot, final RewardResponse response) {
        if (isIntercepted(context, slot, response)) {
            return;
        }
        Coroutine.execute(Dispatcher.MAIN, () -> loadRewardVideo(context, slot, response));
    }

    @Override
    public void requestBanner(final Context context, final RewardResult slot, final TemplateResponse response) {
        if (isIntercepted(context, slot, response)) {
            return;
        }
        Coroutine.execute(Dispatcher.MAIN, () -> loadBanner(context, slot, response));
    }


    @Override
    public void requestFeed(final Context context, final RewardResult slot, final RenderResponse response) {
        if (isIntercepted(context, slot, response)) {
            return;
        }
        // This runs on the caller's thread with no main-dispatcher hop. A new AdMobFeedLoader per
        // request keeps its feedAd field tied to this request only.
        new AdMobFeedLoader().loadAd(context.getApplicationContext(), slot, getViewFactory(), response);
    }

    /**
     * This runs on the main dispatcher and repeats the interception check, which is the only check
     * splash requests get.
     */
    private void loadSplash(final Context context, final RewardResult slot, final SplashResponse response) {
        // 是否被拦截
        if (isIntercepted(context, slot, response)) {
            return;
        }
        // The application context is passed, not the caller's context, and the factory is passed
        // so the splash view can be rendered.
        new SplashTemplate().loadSplash(context.getApplicationContext(), slot, getViewFactory(), response);
    }

    private void loadInsert(final Context context, final RewardResult slot, final InsertResponse response) {
        // 是否被拦截
        if (isIntercepted(context, slot, response)) {
            return;
        }
        new AdmobInterstitialLoader().loadInterstitial(context.getApplicationContext(), slot, response);
    }

    private void loadRewardInterstitial(final Context context, final RewardResult slot, final RewardResponse response) {
        // 是否被拦截
        if (isIntercepted(context, slot, response)) {
            return;
        }
        new AdmobInsertRewardLoader().loadInsertReward(context.getApplicationContext(), slot, response);
    }

    private void loadRewardVideo(final Context context, final RewardResult slot, final RewardResponse response) {
        // 是否被拦截
        if (isIntercepted(context, slot, response)) {
            return;
        }
        // Rewarded video takes no view factory, the same as interstitial and rewarded
        // interstitial.
        new AdmobRewardLoader().loadRewardAd(context.getApplicationContext(), slot, response);
    }

    private void loadBanner(final Context context, final RewardResult slot, final TemplateResponse response) {
        // 是否被拦截
        if (isIntercepted(context, slot, response)) {
            return;
        }
        new AdmobBannerLoader().loadBanner(context.getApplicationContext(), slot, getViewFactory(), response);
    }

}
