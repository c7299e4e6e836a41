package com.evveza.sea.ad.base.view.factory;

import android.content.Context;

import com.evveza.sea.ad.base.response.render.RenderAd;
import com.evveza.sea.ad.base.response.splash.SplashAdResponse;
import com.evveza.sea.ad.base.response.template.TemplateAd;
import com.evveza.sea.ad.base.view.single.SingleViewCallback;
import com.evveza.sea.ad.base.view.splash.SplashViewBinder;
import com.evveza.sea.ad.base.view.template.TemplateViewListener;

import adconfig.RewardResult;

/**
 * A partner's views of its ads: each create method builds the view of one kind of ad and hands it
 * to the callback (or listener, binder) once it is ready. Render ads pick their kind by the
 * request's ad type (RenderNativeAd.render).
 */
public abstract class ViewFactory {

    public abstract void createTemplateView(Context context, TemplateAd templateAd, TemplateViewListener listener);

    /** The view of a template ad that has nothing to show. */
    protected abstract void createTemplateEmptyView(Context context, TemplateAd templateAd, TemplateViewListener listener);

    /** The view of a request answered from the cache. */
    public abstract void createCacheView(Context context, RewardResult request, SingleViewCallback callback);

    public abstract void createSplashView(Context context, RenderAd renderAd, SingleViewCallback callback);

    public abstract void createInsertView(Context context, RenderAd renderAd, SingleViewCallback callback);

    public abstract void createRewardView(Context context, RenderAd renderAd, SingleViewCallback callback);

    public abstract void createFeedView(Context context, RenderAd renderAd, SingleViewCallback callback);

    public abstract void createBannerView(Context context, RenderAd renderAd, SingleViewCallback callback);

    public abstract void createVideoView(Context context, RenderAd renderAd, SingleViewCallback callback);

    public abstract void createNoopView(Context context, RenderAd renderAd, SingleViewCallback callback);

    public abstract void createFallbackView(Context context, RewardResult request, SingleViewCallback callback);

    public abstract void createDefaultView(Context context, RewardResult request, SingleViewCallback callback);

    public abstract void createEmptyView(Context context, RenderAd renderAd, SingleViewCallback callback);

    public abstract void createNativeView(Context context, RenderAd renderAd, SingleViewCallback callback);

    public abstract void createCardView(Context context, RenderAd renderAd, SingleViewCallback callback);

    public abstract void createDownloadView(Context context, RenderAd renderAd, SingleViewCallback callback);

    public abstract void createAppView(Context context, RenderAd renderAd, SingleViewCallback callback);

    public abstract void createPopupView(Context context, RenderAd renderAd, SingleViewCallback callback);

    /** The splash view of a splash ad; the binder gets it once its container is found. */
    public abstract void createSplashAdView(Context context, SplashAdResponse splashAdResponse, SplashViewBinder binder);
}
