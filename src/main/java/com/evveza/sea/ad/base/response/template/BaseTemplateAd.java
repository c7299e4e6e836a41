package com.evveza.sea.ad.base.response.template;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.response.base.BaseAd;
import com.evveza.sea.ad.base.response.base.render.AdRenderer;
import com.evveza.sea.ad.base.view.factory.ViewFactory;
import com.evveza.sea.ad.base.view.single.SingleViewCallback;

import adconfig.RewardResult;
import adview.AdView;

/**
 * A loaded template ad: the network draws the ad itself in a view (a banner), which the reader
 * places in its banner or on its ad page, or which create wraps in the partner's template view.
 * Its exposure, click and close reach the bound listener.
 */
public abstract class BaseTemplateAd<T> extends BaseAd<T> implements TemplateAd {
    private final AdRenderer renderer = new AdRenderer();
    private ViewFactory viewFactory;
    private AdBindInfo bindInfo;
    private ViewGroup container;
    private int layoutId;

    public BaseTemplateAd(T adObject, RewardResult result) {
        super(adObject, result);
    }

    /** The ad's view; a network view is one view, so every call gives the same one. */
    @Override
    public abstract View getAdView(Context context);

    /** The partner's factory of the ad's template view. */
    public void setViewFactory(ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    @Override
    public AdRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void setBindInfo(AdBindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }

    @Override
    public void bindContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /** The host's layout style; 0 when none was set. */
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void create(Activity activity, SingleViewCallback callback) {
        viewFactory.createTemplateView(activity, this, view -> callback.onViewCreated(view));
    }

    @Override
    public void start() {
        resume();
    }

    @Override
    public void stop() {
        pause();
    }

    @Override
    public void show(View view) {
        onShowStart();
    }

    /** Takes the ad's last view out of the bound container. */
    @Override
    public void dismiss() {
        AdView adView = renderer.getView();
        if (container != null && adView != null && adView.getView() != null) {
            container.removeView(adView.getView());
        }
        onShowEnd();
    }

    @Override
    public void onAdExposed() {
        super.onAdExposed();
        if (bindInfo != null) bindInfo.onShow(this);
    }

    @Override
    public void onAdClick() {
        super.onAdClick();
        if (bindInfo != null) bindInfo.onClick(this);
    }

    @Override
    public void onAdClose() {
        super.onAdClose();
        if (bindInfo != null) bindInfo.onClose(this);
    }

    @Override
    public void destroy() {
        renderer.clear();
        super.destroy();
    }
}
