/*
 * Static helpers that read mediation details from a loaded AdMob response: the network that
 * actually served the ad, the placement id that network used, and the average eCPM to record for
 * it. The feed loader calls getAdSource and getPlacementId on the same ResponseInfo and passes
 * both results into reportEcpm.
 */
package com.evveza.sea.ad.partner.admobs;

import android.os.BaseBundle;
import android.text.TextUtils;

import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.ads.mediation.pangle.PangleMediationAdapter;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.utils.AdUtils;

import adconfig.RewardResult;

public class AdMobUtils {
    /**
     * Returns 0 when the slot's config disables eCPM. Otherwise it returns the average that
     * AdUtils keeps under these four keys. adSlot and its config must be non-null.
     */
    public static int reportEcpm(String idCode, String source, String code, RewardResult adSlot) {
        if (adSlot.config.isEcpmEnabled()) {
            return AdUtils.getInstance().getAverageEcpm(idCode, source, code, adSlot);
        }
        return 0;
    }

    /**
     * The adapter class name is compared with the Facebook and Pangle mediation adapters. A null
     * response or any other name, including null, gives "admob".
     */
    public static String getAdSource(ResponseInfo firstMediation) {
        if (firstMediation == null) {
            return "admob";
        }
        String source = firstMediation.getMediationAdapterClassName();
        YYLog.logD("AdMob", "getSource: " + source);
        if (FacebookMediationAdapter.class.getName().equals(source)) {
            return "facebook";
        } else if (PangleMediationAdapter.class.getName().equals(source)) {
            return "pangle";
        }
        return "admob";
    }

    /**
     * Returns def when the response is null, when no adapter loaded, when the credential bundle is
     * empty, or when neither key holds text. For example, a bundle with only placement_id="X"
     * makes the first lookup return "" and the second return "X".
     */
    public static String getPlacementId(String def, ResponseInfo firstMediation) {
        if (null == firstMediation) {
            return def;
        }
        AdapterResponseInfo responseInfo = firstMediation.getLoadedAdapterResponseInfo();
        if (null == responseInfo) {
            return def;
        }
        BaseBundle bundle = responseInfo.getCredentials();
        if (bundle.isEmpty()) {
            return def;
        }
        String placementid = bundle.getString("placementid", "");
        if (TextUtils.isEmpty(placementid)) {
            placementid = bundle.getString("placement_id", "");
        }
        if (TextUtils.isEmpty(placementid)) {
            return def;
        }
        return placementid;
    }
}
