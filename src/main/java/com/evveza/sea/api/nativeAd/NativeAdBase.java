package com.evveza.sea.api.nativeAd;

import android.text.TextUtils;

import com.evveza.sea.api.control.ControlConfig;
import com.evveza.sea.api.response.PriceConfig;

import java.util.List;
import java.util.Map;

/**
 * Base of the api ads: B is the parsed reply, T one ad item of it. init keeps the reply, the item
 * (ad), the position's config, the partner's price config, the request id and the request headers.
 * The bidding state runs loaded → won (onBiddingSuccess) or lost (reportLoss) → destroyed.
 */
public abstract class NativeAdBase<B, T> implements NativeAd {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOADED = 1;
    public static final int STATUS_WON = 2;
    public static final int STATUS_LOST = 3;
    public static final int STATUS_DESTROYED = 4;

    public B data;
    public T ad;
    public ControlConfig config;
    public PriceConfig priceConfig;
    public String requestId;
    public Map<String, String> params;
    protected final AdConfig adConfig = new AdConfig();
    protected int status = STATUS_NONE;
    protected int winPrice;
    protected boolean paused;

    public void init(B data, T ad, ControlConfig config, PriceConfig priceConfig, String requestId, Map<String, String> params) {
        this.data = data;
        this.ad = ad;
        this.config = config;
        this.priceConfig = priceConfig;
        this.requestId = requestId;
        this.params = params;
        // the position's display ratio, in tenths
        adConfig.ratioTenths = Math.round(config.ratio * 10);
        status = STATUS_LOADED;
    }

    /** 0 no material, 1 image, 2 video; the engine drops ads of type 0. */
    public int getMaterialType() {
        if (!TextUtils.isEmpty(getVideoUrl())) return 2;
        List<String> images = getImageUrls();
        if (!TextUtils.isEmpty(getImageUrl()) || (images != null && !images.isEmpty())) return 1;
        return 0;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void reportLoss(int adnId, int winBid, String code) {
        status = STATUS_LOST;
    }

    /** Ads without a bid of their own bid the position's floor price. */
    @Override
    public int getFinalPrice() {
        return config == null ? 0 : config.minPrice;
    }

    @Override
    public int getTier() {
        return getLevel();
    }

    @Override
    public String getDspName() {
        return getSourceName();
    }

    @Override
    public PriceConfig getPriceConfig() {
        return priceConfig;
    }

    /** The partner that loaded the ad (its request headers name it). */
    @Override
    public String getSdkName() {
        String name = params == null ? null : params.get("partner");
        return name == null ? "" : name;
    }

    @Override
    public AdConfig getAdConfig() {
        return adConfig;
    }

    @Override
    public void onBiddingSuccess(int cost) {
        winPrice = cost;
        status = STATUS_WON;
    }

    @Override
    public void onDestroy() {
        status = STATUS_DESTROYED;
    }

    @Override
    public void onPause() {
        paused = true;
    }

    @Override
    public void onResume() {
        paused = false;
    }

    @Override
    public int getWeight() {
        return getPriority();
    }
}
