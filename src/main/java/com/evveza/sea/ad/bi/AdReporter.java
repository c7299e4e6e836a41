package com.evveza.sea.ad.bi;

import com.evveza.sea.ad.AdSdk;

import java.util.HashMap;

import adcallback.AdCallbackData;

/**
 * Reports the pool's ad events ("ad_pool"): type 1 added, 2 shown, 4 expired, 5 trimmed, 7 under
 * the price floor, 9 blocked word, with the pool's sizes and the competitor's price.
 */
public class AdReporter {

    public static void track(AdCallbackData ad, String type, String cacheKey, String maxSize, String size,
                             String report, String minSize, AdCallbackData target, int calculate) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("cp", ad.getAdInfo().getCp());
        params.put("placeId", ad.getAdInfo().getPlaceId());
        params.put("cacheKey", cacheKey);
        params.put("max", maxSize);
        params.put("size", size);
        params.put("min", minSize);
        params.put("slot", report);
        params.put("target", target == null ? "" : target.getAdInfo().getCp());
        params.put("price", String.valueOf(calculate));
        AdSdk.trackEvent("ad_pool", type, 0, "", params);
    }
}
