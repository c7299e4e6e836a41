package com.evveza.sea.ad.base.response.render;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.view.factory.ViewFactory;
import com.evveza.sea.ad.base.view.single.SingleViewCallback;

import java.util.List;

import adconfig.RewardResult;
import adinfo.AdInfo;

/**
 * A loaded network native ad (ad) with the request it answers, its info and prices, and the view
 * the app bound it to (adView). render builds the ad's view through the partner's view factory:
 * the host's layout style picks a banner (2xx/3xx) or insert (4xx) view, else the request's ad
 * type picks the kind.
 */
public abstract class RenderNativeAd<T, V> implements RenderAd {
    protected T ad;
    protected V adView;
    protected final long createTime = System.currentTimeMillis();
    protected final RewardResult result;
    private final AdInfo adInfo;
    private ViewFactory viewFactory;
    private AdBindInfo bindInfo;
    private ViewGroup container;
    private int layoutId;
    private int siteId;
    private int sdkType;
    private int renderType;
    private String extra = "";
    private int averageEcpm;
    private volatile int realEcpm;
    private volatile boolean destroyed;

    public RenderNativeAd(T ad, RewardResult result) {
        this.ad = ad;
        this.result = result;
        this.adInfo = new AdInfo(result == null ? "" : result.config.slot.codeId);
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public RewardResult getResult() {
        return result;
    }

    /** Whether paid events are counted: the position's ads carry an eCPM. */
    public boolean needRealEcpm() {
        return !destroyed && result != null && result.config.isEcpmEnabled();
    }

    public void setRealEcpm(int ecpm) {
        this.realEcpm = ecpm;
    }

    public int getRealEcpm() {
        return realEcpm;
    }

    public void setAverageEcpm(int averageEcpm) {
        this.averageEcpm = averageEcpm;
    }

    /** The network that filled the ad (mediation can differ from the platform). */
    public String getNetworkCp() {
        return adInfo.getNetworkCp();
    }

    /** The filling network's placement id. */
    public String getNetworkCode() {
        return adInfo.getNetworkPlaceId();
    }

    /** The ad platform asked (e.g. "admob"). */
    public String getVendor() {
        return adInfo.getCp();
    }

    public void setPlatform(String platform) {
        adInfo.setCp(platform);
    }

    public void setViewFactory(ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setExtra(String extra) {
        this.extra = extra == null ? "" : extra;
    }

    @Override
    public void bindContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void render(Activity activity, SingleViewCallback callback) {
        int adType = result == null ? 0 : result.adStyle;
        if (layoutId >= 200 && layoutId < 400) {
            viewFactory.createBannerView(activity, this, callback);
        } else if (layoutId >= 400 && layoutId < 500) {
            viewFactory.createInsertView(activity, this, callback);
        } else if (adType == 10) {
            viewFactory.createSplashView(activity, this, callback);
        } else if (adType == 11) {
            viewFactory.createRewardView(activity, this, callback);
        } else if (adType == 13 || adType == 61) {
            viewFactory.createInsertView(activity, this, callback);
        } else if (adType == 14 || adType == 62) {
            viewFactory.createVideoView(activity, this, callback);
        } else if (adType == 16 || adType == 67) {
            viewFactory.createBannerView(activity, this, callback);
        } else if (adType == 60) {
            viewFactory.createCardView(activity, this, callback);
        } else if (adType == 15 || adType == 63 || adType == 66) {
            viewFactory.createFeedView(activity, this, callback);
        } else {
            viewFactory.createNativeView(activity, this, callback);
        }
    }

    /** Keeps the view the ad is shown in and the listener of its events. */
    @Override
    @SuppressWarnings("unchecked")
    public void bindNativeView(View nativeView, View creativeView, View titleView, List<View> clickViewList,
                               List<View> creativeViewList, List<View> dislikeViews, AdBindInfo interactionListener) {
        this.adView = (V) nativeView;
        this.bindInfo = interactionListener;
    }

    /** Click reported by the network. */
    public void onAdClicked() {
        if (bindInfo != null) bindInfo.onClick(this);
    }

    /** Exposure reported by the network. */
    public void onAdExposed() {
        if (bindInfo != null) bindInfo.onShow(this);
    }

    @Override
    public void onAdClosed() {
        if (container != null && adView instanceof View) {
            container.removeView((View) adView);
        }
        if (bindInfo != null) bindInfo.onClose(this);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        ad = null;
        adView = null;
        bindInfo = null;
    }
}
