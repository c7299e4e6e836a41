package com.evveza.sea.ad.base.response.render;

import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.base.response.base.AdResponse;
import com.evveza.sea.ad.utils.AdUtils;

import java.util.HashMap;
import java.util.List;

import adconfig.RewardResult;

/**
 * Result of a render (native) ad load. The loader records each loaded ad (cacheAd) and then hands
 * the list on (onAdsLoaded), which reaches onLoaded; a failure reaches onLoadError and is reported.
 */
public abstract class RenderResponse implements AdResponse {

    public abstract void onLoaded(List<RenderAd> ads);

    public void reportLoadError(int code, String message, RewardResult result) {
        AdUtils.getInstance().reportLoadFail(code, message, result);
    }

    /** Reports the loaded ad with the network that filled it. */
    public void cacheAd(RenderAd ad) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cp", ad.getAdInfo().getCp());
        params.put("placeId", ad.getAdInfo().getPlaceId());
        params.put(AdUtils.PARAM_SOURCE, ad.getAdInfo().getNetworkCp());
        params.put(AdUtils.PARAM_PLACEMENT, ad.getAdInfo().getNetworkPlaceId());
        RewardResult result = ad.getResult();
        AdSdk.trackEvent("ad_load", "success", result == null ? 0 : result.config.pointId, "", params);
    }

    public void onAdsLoaded(List<RenderAd> ads) {
        onLoaded(ads);
    }
}
