/*
 * Loads one AdMob interstitial for the configured slot. On success it wraps the ad in an
 * AdmobInterstitialAd carrying the configured ad style, platform and source info, and reports it
 * to the InsertResponse. Failures go to the same response with the SDK code and message. Revenue
 * flows through a paid-event listener attached to each loaded ad, which sets the ad's real eCPM
 * before sending the paid event.
 */
package com.evveza.sea.ad.partner.admobs.template.insert;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.response.insert.InsertResponse;
import com.evveza.sea.ad.partner.admobs.AdMobUtils;
import com.evveza.sea.ad.utils.AdUtils;

import adconfig.RewardResult;

public class AdmobInterstitialLoader {

    private static final String TAG = "AdMobInterstitial";

    public void loadInterstitial(Context context, RewardResult result, InsertResponse response) {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAdLoadCallback adLoadCallback =
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        // Each successful load creates its own wrapper; unlike the banner loader,
                        // nothing is kept in a loader field.
                        AdmobInterstitialAd ad = new AdmobInterstitialAd(interstitialAd, result);
                        ad.setAdStyle(result.adStyle);
                        ad.setRenderType(4);
                        ad.setInteractionType(0);
                        ad.setPlatform("admob");
                        ad.setTag("");
                        // Source name and placement id are both derived from interstitialAd.getResponseInfo()
                        // and then used to build the eCPM info.
                        String sourceName = AdMobUtils.getAdSource(interstitialAd.getResponseInfo());
                        String placementId = AdMobUtils.getPlacementId(result.config.slot.codeId, interstitialAd.getResponseInfo());
                        ad.getAdInfo().getSourceInfo().sourceName = sourceName;
                        ad.getAdInfo().getSourceInfo().placementId = placementId;
                        // The eCPM info is built from the source name and placement id stored just
                        // above, so the two agree.
                        ad.setEcpmInfo(AdMobUtils.reportEcpm("admob", sourceName, placementId, result));

                        // reportSuccess runs before onInsertSuccess, the same order as on the
                        // failure path below.
                        response.reportSuccess(ad);
                        response.onInsertSuccess(ad);

                        // Attached after the success callbacks. The lambda captures this ad and
                        // result, so revenue is tied to the wrapper created for this load.
                        interstitialAd.setOnPaidEventListener(adValue -> onPaidEvent(ad, result, adValue));
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        response.reportFail(loadAdError.getCode(), loadAdError.getMessage(), result);
                        response.onFail(loadAdError.getCode(), loadAdError.getMessage(), result);
                    }

                    // Skips reporting when the wrapper says revenue should not be reported.
                    // Otherwise the micro value is divided by 10 and rounded; for example, 2500
                    // micros gives 250. A negative result is dropped.
                    private static void onPaidEvent(final AdmobInterstitialAd ad, RewardResult result, AdValue adValue) {
                        if (ad == null || !ad.shouldReportRevenue()) {
                            return;
                        }
                        int ecpm = Math.round(adValue.getValueMicros() / 10f);
                        YYLog.logD(TAG, "onPaidEvent: " + adValue.getValueMicros() + " real:" + ecpm);
                        if (ecpm < 0) {
                            return;
                        }
                        ad.setRealEcpm(ecpm);
                        AdUtils.getInstance().reportPaidEvent("admob", ad.getReportData(), ad.getReportParams(), ecpm, result);
                    }
                };
        // The slot code id serves as the ad unit id, and the callback receives the load result
        // asynchronously.
        InterstitialAd.load(context, result.config.slot.codeId, adRequest, adLoadCallback);
    }
}
