package com.evveza.sea.ad.utils;

import com.evveza.common.YYLog;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.base.response.base.BaseAd;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.response.render.RenderAd;

import java.util.HashMap;
import java.util.Map;

import adconfig.RewardResult;
import commerce.BlockWordConfig;
import commerce.CommerceItem;

/**
 * eCPM bookkeeping of the ad networks: each paid event is reported and counted into the average
 * eCPM of its network, source and placement, which later ads of that placement carry as their
 * estimate. Loads are reported too ("ad_load").
 */
public class AdUtils {
    private static final String TAG = "AdUtils";
    private static final AdUtils INSTANCE = new AdUtils();

    /** Report param names of an ad's source and placement (BaseAd.getReportParams). */
    public static final String PARAM_SOURCE = "source";
    public static final String PARAM_PLACEMENT = "placementId";

    // key -> {sum, count}
    private final Map<String, long[]> ecpmTotals = new HashMap<>();

    public static AdUtils getInstance() {
        return INSTANCE;
    }

    private static String key(String idCode, String source, String code) {
        return idCode + "|" + source + "|" + code;
    }

    /**
     * The average of the eCPMs paid so far for this network (idCode), source and placement code;
     * 0 when none was paid yet.
     */
    public synchronized int getAverageEcpm(String idCode, String source, String code, RewardResult result) {
        long[] total = ecpmTotals.get(key(idCode, source, code));
        if (total == null || total[1] == 0) {
            return 0;
        }
        return Math.round(total[0] / (float) total[1]);
    }

    /**
     * Counts a paid eCPM into its placement's average and reports it ("ad_paid") with the ad's
     * report data and params.
     */
    public void reportPaidEvent(String idCode, String reportData, HashMap<String, String> reportParams, int ecpm, RewardResult result) {
        HashMap<String, String> params = reportParams == null ? new HashMap<>() : new HashMap<>(reportParams);
        recordExposure(idCode, params.get(PARAM_SOURCE), params.get(PARAM_PLACEMENT), ecpm, result);
        params.put("ecpm", String.valueOf(ecpm));
        YYLog.logD(TAG, "paid " + idCode + " " + params);
        AdSdk.trackEvent("ad_paid", idCode, result == null ? 0 : result.config.pointId, reportData, params);
    }

    /**
     * Counts an exposure's paid eCPM into the average of its network (idCode), source and
     * placement code (native ads, which carry no report data).
     */
    public synchronized void recordExposure(String idCode, String source, String code, int ecpm, RewardResult result) {
        String k = key(idCode, source, code);
        long[] total = ecpmTotals.get(k);
        if (total == null) {
            total = new long[2];
            ecpmTotals.put(k, total);
        }
        total[0] += ecpm;
        total[1]++;
    }

    /** Reports a failed load of the request's position. */
    public void reportLoadFail(int code, String message, RewardResult result) {
        HashMap<String, String> params = new HashMap<>();
        params.put("placeId", result == null ? "" : result.config.slot.codeId);
        params.put("code", String.valueOf(code));
        params.put("msg", message == null ? "" : message);
        AdSdk.trackEvent("ad_load", "fail", result == null ? 0 : result.config.pointId, "", params);
    }

    /** Reports a loaded ad with its report data. */
    public void reportLoadSuccess(BaseAd<?> ad) {
        RewardResult result = ad.getResult();
        AdSdk.trackEvent("ad_load", "success", result == null ? 0 : result.config.pointId, ad.getReportData(), ad.getReportParams());
    }

    /** The pool sends its requests from a background thread (not while debugging). */
    public static boolean isPreloadEnabled() {
        return !AdSdk.config.debug;
    }

    /** An ad of the commerce config's networks. */
    public static boolean isCommerceAd(CommerceItem config, AdRenderItem item) {
        return config != null && config.cps != null && item != null
                && config.cps.contains(item.getInfo().getAdvertiser());
    }

    /** The ad's title, description or app name holds a blocked word. */
    public static boolean isBlocked(BlockWordConfig config, RenderAd ad) {
        if (config == null || config.words == null || ad == null) return false;
        String appName = ad.getAppInfo() != null ? ad.getAppInfo().appName : "";
        String text = ad.getTitle() + "\n" + ad.getDescription() + "\n" + appName;
        for (String word : config.words) {
            if (word != null && !word.isEmpty() && text.contains(word)) return true;
        }
        return false;
    }
}
