/*
 * Builds the on-screen view for each render style by handing the ad and a callback to a view
 * class. The created objects are neither kept nor returned, so any result reaches the caller only
 * through the callback or listener passed in. Every render-ad method except createNoopView and
 * createEmptyView casts its RenderAd to this package's FeedAd, so it accepts only ads such as
 * AdMobFeedAd. The template and splash-ad methods pass their inputs through uncast. The empty,
 * cache, noop, fallback and default methods do nothing and leave their callbacks uncalled.
 */
package com.evveza.sea.ad.partner.admobs;

import android.content.Context;

import com.evveza.sea.ad.base.response.render.RenderAd;
import com.evveza.sea.ad.base.response.splash.SplashAdResponse;
import com.evveza.sea.ad.base.response.template.TemplateAd;
import com.evveza.sea.ad.base.view.factory.ViewFactory;
import com.evveza.sea.ad.base.view.single.SingleViewCallback;
import com.evveza.sea.ad.base.view.splash.SplashViewBinder;
import com.evveza.sea.ad.base.view.template.TemplateViewListener;

import adconfig.RewardResult;

import cardview.AppAdView;
import cardview.CardAdView;
import cardview.DownloadAdView;
import cardview.PopupAdView;

import feedview.FeedBannerView;
import feedview.FeedVideoView;

import nativeview.NativeRenderView;

import splashview.RewardRenderView;
import splashview.SplashAdView;
import splashview.SplashRenderView;

import templateview.AdMobTemplateView;
import templateview.InsertRenderView;
import templateview.VideoRenderView;

public class AdMobViewFactory extends ViewFactory {
    @Override
    public void createTemplateView(Context context, TemplateAd templateAd, TemplateViewListener listener) {
        // The view is built with the listener, and that listener is the only way the caller hears
        // the result.
        new AdMobTemplateView(context, templateAd, listener);
    }

    /**
     * There is no empty template view, so the listener is never invoked here.
     */
    @Override
    protected void createTemplateEmptyView(Context context, TemplateAd templateAd, TemplateViewListener listener) {

    }

    /**
     * There is no cache view. The callback is not called.
     */
    @Override
    public void createCacheView(Context context, RewardResult adRequest, SingleViewCallback callback) {

    }

    @Override
    public void createSplashView(Context context, RenderAd renderAd, SingleViewCallback callback) {
        // The cast throws ClassCastException if renderAd does not implement this package's FeedAd.
        // The same holds for every cast below.
        new SplashRenderView(context, (com.evveza.sea.ad.partner.admobs.feed.FeedAd) renderAd, callback);
    }

    @Override
    public void createInsertView(Context context, RenderAd renderAd, SingleViewCallback callback) {
        new InsertRenderView(context, (com.evveza.sea.ad.partner.admobs.feed.FeedAd) renderAd, callback);
    }

    @Override
    public void createRewardView(Context context, RenderAd renderAd, SingleViewCallback callback) {
        new RewardRenderView(context, (com.evveza.sea.ad.partner.admobs.feed.FeedAd) renderAd, callback);
    }

    @Override
    public void createFeedView(Context context, RenderAd renderAd, SingleViewCallback callback) {
        new FeedVideoView(context, (com.evveza.sea.ad.partner.admobs.feed.FeedAd) renderAd, callback);
    }

    @Override
    public void createBannerView(Context context, RenderAd renderAd, SingleViewCallback callback) {
        new FeedBannerView(context, (com.evveza.sea.ad.partner.admobs.feed.FeedAd) renderAd, callback);
    }

    @Override
    public void createVideoView(Context context, RenderAd renderAd, SingleViewCallback callback) {
        new VideoRenderView(context, (com.evveza.sea.ad.partner.admobs.feed.FeedAd) renderAd, callback);
    }

    /**
     * createNoopView, createFallbackView, createDefaultView and createEmptyView build nothing and
     * never call their callbacks.
     */
    @Override
    public void createNoopView(Context context, RenderAd renderAd, SingleViewCallback callback) {

    }

    @Override
    public void createFallbackView(Context context, RewardResult adRequest, SingleViewCallback callback) {

    }

    @Override
    public void createDefaultView(Context context, RewardResult adRequest, SingleViewCallback callback) {

    }


    @Override
    public void createEmptyView(Context context, RenderAd renderAd, SingleViewCallback callback) {

    }


    @Override
    public void createNativeView(Context context, RenderAd renderAd, SingleViewCallback callback) {
        // The native view gets the FeedAd itself, so it can reach getMediaContent through the
        // FeedAd interface.
        new NativeRenderView(context, (com.evveza.sea.ad.partner.admobs.feed.FeedAd) renderAd, callback);
    }

    @Override
    public void createCardView(Context context, RenderAd renderAd, SingleViewCallback callback) {
        new CardAdView(context, (com.evveza.sea.ad.partner.admobs.feed.FeedAd) renderAd, callback);
    }

    @Override
    public void createDownloadView(Context context, RenderAd renderAd, SingleViewCallback callback) {
        new DownloadAdView(context, (com.evveza.sea.ad.partner.admobs.feed.FeedAd) renderAd, callback);
    }

    @Override
    public void createAppView(Context context, RenderAd renderAd, SingleViewCallback callback) {
        new AppAdView(context, (com.evveza.sea.ad.partner.admobs.feed.FeedAd) renderAd, callback);
    }

    @Override
    public void createPopupView(Context context, RenderAd renderAd, SingleViewCallback callback) {
        new PopupAdView(context, (com.evveza.sea.ad.partner.admobs.feed.FeedAd) renderAd, callback);
    }

    @Override
    public void createSplashAdView(Context context, SplashAdResponse splashAdResponse, SplashViewBinder template) {
        // The splash view receives the response and binder as they are, with no cast.
        new SplashAdView(context, splashAdResponse, template);
    }

}
