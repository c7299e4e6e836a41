package com.evveza.sea.ad.partner.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evveza.sea.ad.base.response.base.AdResponse;
import com.evveza.sea.ad.base.response.fullscreen.FullscreenResponse;
import com.evveza.sea.ad.base.response.insert.InsertResponse;
import com.evveza.sea.ad.base.response.render.RenderResponse;
import com.evveza.sea.ad.base.response.reward.RewardResponse;
import com.evveza.sea.ad.base.response.splash.SplashResponse;
import com.evveza.sea.ad.base.response.template.BaseTemplateAd;
import com.evveza.sea.ad.base.response.template.TemplateResponse;
import com.evveza.sea.ad.base.view.factory.ViewFactory;
import com.evveza.sea.ad.reader.controller.AdPoolController;

import adconfig.RewardResult;
import adfloating.FloatingAdListener;

/**
 * One ad network (platform) of the ad layer: started once (initSdk), it loads each kind of ad it
 * has (request*) and builds their views through its view factory. The load* entry points take the
 * test console's requests by button: a kind the network does not have ends in onLoadError
 * (ERROR_UNSUPPORTED).
 */
public abstract class AdPartner {
    /** Error: the request cannot go out (no context, or no code id to load). */
    public static final int ERROR_INVALID_REQUEST = -10001;
    /** Error: the network has no ad of this kind. */
    public static final int ERROR_UNSUPPORTED = -10002;

    private ViewFactory viewFactory;

    public abstract void initSdk(Application application, Context context, String versionCode, boolean allowPermission);

    public abstract ViewFactory createViewFactory();

    /** The network's view factory, made once. */
    public synchronized ViewFactory getViewFactory() {
        if (viewFactory == null) {
            viewFactory = createViewFactory();
        }
        return viewFactory;
    }

    // Loads of the network.

    public abstract void requestSplash(Context context, RewardResult slot, SplashResponse response);

    public abstract void requestInsert(Context context, RewardResult slot, InsertResponse response);

    public abstract void requestRewardInterstitial(Context context, RewardResult slot, RewardResponse response);

    public abstract void requestRewardVideo(Context context, RewardResult slot, RewardResponse response);

    public abstract void requestBanner(Context context, RewardResult slot, TemplateResponse response);

    public abstract void requestFeed(Context context, RewardResult slot, RenderResponse response);

    /** Answers a template request from the ads already loaded for the request's position. */
    public abstract void fillCache(Context context, RewardResult slot, TemplateResponse response);

    // Hooks of the cache and of the shown ads.

    public abstract void onTemplateCached(Context context, RewardResult slot, TemplateResponse response);

    public abstract void onFeedCached(Context context, RewardResult slot, RenderResponse response);

    public abstract void onFeedShown(Context context, RewardResult slot, RenderResponse response);

    public abstract void onFeedClicked(Context context, RewardResult slot, RenderResponse response);

    public abstract void onFeedClosed(Context context, RewardResult slot, RenderResponse response);

    public abstract void onFeedFailed(Context context, RewardResult slot, RenderResponse response);

    public abstract void onFullscreenShown(Context context, RewardResult slot, FullscreenResponse response);

    public abstract void onFeedExposed(Context context, RewardResult slot, RenderResponse response);

    /**
     * Hands the response a valid template ad waiting in the pool for the request's position, or
     * fails with NO_AD_LOADED when none waits.
     */
    protected void fillTemplateCache(RewardResult slot, TemplateResponse response) {
        BaseTemplateAd<?> ad = AdPoolController.getInstance().takeAd(slot.config.pointId, BaseTemplateAd.class);
        if (ad == null) {
            response.onFail(AdPoolController.ERROR_NO_AD, "no cached template ad for position " + slot.config.pointId, slot);
            return;
        }
        response.onTemplateSuccess(ad);
    }

    /**
     * A request that cannot go out (no context, no request or no code id) is refused: the
     * response gets ERROR_INVALID_REQUEST and true is returned.
     */
    protected boolean isIntercepted(Context context, RewardResult slot, AdResponse response) {
        if (context != null && slot != null && !TextUtils.isEmpty(slot.config.slot.codeId)) {
            return false;
        }
        if (response != null) {
            response.onLoadError(ERROR_INVALID_REQUEST, context == null ? "no context" : "no code id", slot);
        }
        return true;
    }

    private static void unsupported(RewardResult request, AdResponse response) {
        response.onLoadError(ERROR_UNSUPPORTED, "ad type " + request.adStyle + " is not supported", request);
    }

    // The test console's loads (SampleActivity), one per button.

    public void loadSplash(Activity activity, RewardResult request, SplashResponse response) {
        requestSplash(activity, request, response);
    }

    public void loadDrawModule(Activity activity, RewardResult request, TemplateResponse response) {
        unsupported(request, response);
    }

    public void loadFeedModule(Activity activity, RewardResult request, TemplateResponse response) {
        unsupported(request, response);
    }

    public void loadBannerModule(Activity activity, RewardResult request, TemplateResponse response) {
        requestBanner(activity, request, response);
    }

    public void loadFullScreen(Activity activity, RewardResult request, FullscreenResponse response) {
        unsupported(request, response);
    }

    public void loadReward(Activity activity, RewardResult request, RewardResponse response) {
        requestRewardVideo(activity, request, response);
    }

    public void loadInsertReward(Activity activity, RewardResult request, RewardResponse response) {
        requestRewardInterstitial(activity, request, response);
    }

    public void loadInsertModule(Activity activity, RewardResult request, InsertResponse response) {
        requestInsert(activity, request, response);
    }

    public void loadDrawRender(Activity activity, RewardResult request, RenderResponse response) {
        requestFeed(activity, request, response);
    }

    public void loadFeedRender(Activity activity, RewardResult request, RenderResponse response) {
        requestFeed(activity, request, response);
    }

    public void loadFeedProd(Activity activity, RewardResult request, RenderResponse response) {
        requestFeed(activity, request, response);
    }

    public void loadInsertRender(Activity activity, RewardResult request, RenderResponse response) {
        requestFeed(activity, request, response);
    }

    public void loadPatch(Activity activity, RewardResult request, RenderResponse response) {
        requestFeed(activity, request, response);
    }

    public void loadBannerRender(Activity activity, RewardResult request, RenderResponse response) {
        requestFeed(activity, request, response);
    }

    public void loadBdWeb(Activity activity, RewardResult request, RenderResponse response) {
        requestFeed(activity, request, response);
    }

    public void loadFloating(Activity activity, RewardResult request, FloatingAdListener listener) {
        unsupported(request, listener);
    }
}
