/*
 * Loads one AdMob rewarded interstitial for the configured slot and passes the outcome to a
 * RewardResponse. On success the ad is wrapped in an AdmobInsertRewardAd carrying the configured
 * ad style, platform, source name, placement id and eCPM info. The wrapper is reported, handed
 * over through onRewardSuccess, and given a paid-event listener. Each paid event sets the
 * wrapper's real eCPM and reports it, unless the wrapper disallows revenue reporting or the
 * computed value is negative. Load failures are logged, reported and forwarded with the SDK code
 * and message.
 */
package com.evveza.sea.ad.partner.admobs.template.reward;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.response.reward.RewardResponse;
import com.evveza.sea.ad.partner.admobs.AdMobUtils;
import com.evveza.sea.ad.utils.AdUtils;

import adconfig.RewardResult;

public class AdmobInsertRewardLoader  {

    private static final String TAG = "AdMobInsertReward";

    public void loadInsertReward(Context context, RewardResult result, RewardResponse response) {

        // Request a rewarded interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load the rewarded interstitial ad.
        RewardedInterstitialAdLoadCallback adLoadCallback =
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // The failure is reported first and then forwarded to the caller with the
                        // same code and message.
                        super.onAdFailedToLoad(loadAdError);
                        YYLog.logD(TAG, "onAdFailedToLoad" + loadAdError.getMessage());
                        response.reportFail(loadAdError.getCode(), loadAdError.getMessage(), result);
                        response.onFail(loadAdError.getCode(), loadAdError.getMessage(), result);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        super.onAdLoaded(ad);

                        // A new wrapper is created for each load and captured by the paid-event
                        // lambda below.
                        final AdmobInsertRewardAd unionAd = new AdmobInsertRewardAd(ad, result);
                        unionAd.setAdStyle(result.adStyle);
                        unionAd.setRenderType(4);
                        unionAd.setInteractionType(0);
                        unionAd.setTag("");
                        unionAd.setPlatform("admob");
                        // Both source name and placement id come from ad.getResponseInfo(). The placement id
                        // also takes the configured slot id.
                        String sourceName = AdMobUtils.getAdSource(ad.getResponseInfo());
                        String placementId = AdMobUtils.getPlacementId(result.config.slot.codeId, ad.getResponseInfo());
                        unionAd.getAdInfo().getSourceInfo().sourceName = sourceName;
                        unionAd.getAdInfo().getSourceInfo().placementId = placementId;
                        // The eCPM info is built from the source name and placement id stored just
                        // above, so both describe this load.
                        unionAd.setEcpmInfo(AdMobUtils.reportEcpm("admob", sourceName, placementId, result));

                        // Success is reported before onRewardSuccess hands the wrapper to the
                        // caller.
                        response.reportSuccess(unionAd);
                        response.onRewardSuccess(unionAd);

                        // The listener is attached after the hand-over. It keeps this wrapper and
                        // result, so each paid event is booked against this load.
                        ad.setOnPaidEventListener(adValue -> onPaidEvent(unionAd, result, adValue));
                    }

                    private static void onPaidEvent(final AdmobInsertRewardAd ad, RewardResult result, AdValue adValue) {
                        if (ad == null || !ad.shouldReportRevenue()) {
                            return;
                        }
                        // Divides the micro value by 10 and rounds half up; for example, 7 micros
                        // gives 0.7 and then 1, while 4 gives 0. Negative values return before
                        // setRealEcpm.
                        int ecpm = Math.round(adValue.getValueMicros() / 10f);
                        YYLog.logD(TAG, "onPaidEvent: " + adValue.getValueMicros() + " real:" + ecpm);
                        if (ecpm < 0) {
                            return;
                        }
                        ad.setRealEcpm(ecpm);
                        AdUtils.getInstance().reportPaidEvent("admob", ad.getReportData(), ad.getReportParams(), ecpm, result);
                    }
                };
        // The configured slot code id is used as the ad unit id, and the callbacks above run
        // asynchronously when loading finishes.
        RewardedInterstitialAd.load(context, result.config.slot.codeId, adRequest, adLoadCallback);
    }

}
