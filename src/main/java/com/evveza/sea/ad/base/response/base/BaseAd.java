package com.evveza.sea.ad.base.response.base;

import android.view.View;

import com.evveza.common.util.Util;
import com.evveza.sea.ad.AdCounter;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.reader.manager.read.pool.ExposureCounter;
import com.evveza.sea.ad.utils.AdUtils;

import java.util.HashMap;

import adcallback.AdCallbackData;
import adcallback.ResultCallback;
import adconfig.RewardResult;
import adinfo.AdInfo;

/**
 * A loaded network ad (adObject) with the request it answers, its info and prices. The estimated
 * eCPM (setEcpmInfo) is the placement's average; the real one comes from the network's paid
 * event. A destroyed ad drops its network object and reports no more revenue.
 */
public abstract class BaseAd<T> implements AdCallbackData, AdRenderItem {
    protected T adObject;
    protected final RewardResult result;
    private final AdInfo adInfo;
    private int adStyle;
    private int renderType;
    private int interactionType;
    private String tag = "";
    private int ecpmInfo;
    private volatile int realEcpm;
    private volatile boolean destroyed;

    public BaseAd(T adObject, RewardResult result) {
        this.adObject = adObject;
        this.result = result;
        this.adInfo = new AdInfo(result == null ? "" : result.config.slot.codeId);
        adInfo.setRequestConfig(result);
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public RewardResult getResult() {
        return result;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setPlatform(String platform) {
        adInfo.setCp(platform);
    }

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    /** The estimated eCPM the ad is loaded with. */
    public void setEcpmInfo(int ecpm) {
        this.ecpmInfo = ecpm;
    }

    public void setRealEcpm(int ecpm) {
        this.realEcpm = ecpm;
    }

    public int getRealEcpm() {
        return realEcpm;
    }

    /** The paid eCPM once known, else the estimate. */
    public int getEcpm() {
        return realEcpm > 0 ? realEcpm : ecpmInfo;
    }

    /** Paid events of a destroyed ad are not reported. */
    public boolean shouldReportRevenue() {
        return !destroyed;
    }

    /** The ad's report params: position, platform, source, placement and style. */
    public HashMap<String, String> getReportParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pointId", String.valueOf(result == null ? 0 : result.config.pointId));
        params.put("cp", adInfo.getCp());
        params.put("placeId", adInfo.getPlaceId());
        params.put(AdUtils.PARAM_SOURCE, adInfo.getSourceInfo().sourceName);
        params.put(AdUtils.PARAM_PLACEMENT, adInfo.getSourceInfo().placementId);
        params.put("adStyle", String.valueOf(adStyle));
        return params;
    }

    /** The report params with render and interaction type, tag and prices, as JSON. */
    public String getReportData() {
        HashMap<String, Object> data = new HashMap<>(getReportParams());
        data.put("renderType", renderType);
        data.put("interactionType", interactionType);
        data.put("tag", tag);
        data.put("ecpm", ecpmInfo);
        data.put("realEcpm", realEcpm);
        data.put("loadTime", adInfo.getLoadTime());
        return Util.Gson.toJson(data);
    }

    /**
     * Exposure reported by the network: one more ad shown since the last commerce ad, and one more
     * exposure of the reading-page placement (its layout status) it was served to.
     */
    public void onAdExposed() {
        AdCounter.getInstance().increase();
        ExposureCounter.getInstance().onExposure(adInfo.getAdExtra().requestSlot, getStatus());
    }

    /** Click reported by the network. */
    public void onAdClick() {
    }

    /** The ad was closed. */
    public void onAdClose() {
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        adObject = null;
    }

    // Hooks of the network ads.

    public abstract void handleClick(View clickedView);

    public abstract void notifyResult(int gravity, int x, String text, ResultCallback listener);

    public abstract void resume();

    public abstract void pause();

    public abstract boolean isAutoShow();

    public abstract void onShowEnd();

    public abstract void onShowStart();

    public abstract void setBidPrice(int bidPrice);

    public abstract int getMaterialType();

    public abstract int getCountdown();

    public abstract void onRefresh();

    /** Whether the ad may still be shown (networks let a loaded ad expire). */
    public abstract boolean isValid();
}
