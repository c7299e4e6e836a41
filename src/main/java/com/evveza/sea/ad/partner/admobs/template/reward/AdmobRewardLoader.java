/*
 * Loads one AdMob rewarded ad for the configured slot and reports the outcome to a RewardResponse.
 * A successful load is wrapped in an AdmobRewardAd carrying the configured ad style, platform,
 * source name, placement id and eCPM info. The wrapper is reported, handed to the caller through
 * onRewardSuccess, and then given a paid-event listener. Failures are logged and passed on with
 * the SDK code and message.
 */
package com.evveza.sea.ad.partner.admobs.template.reward;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.response.reward.RewardResponse;
import com.evveza.sea.ad.partner.admobs.AdMobUtils;
import com.evveza.sea.ad.utils.AdUtils;

import adconfig.RewardResult;

public class AdmobRewardLoader {

    private static final String TAG = "AdMobReward";

    public void loadRewardAd(Context context, RewardResult result, RewardResponse response) {

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The slot code id doubles as the AdMob ad unit id. The callback is created inline and
        // runs when loading finishes.
        RewardedAd.load(context, result.config.slot.codeId,
                adRequest, new RewardedAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, "onAdFailedToLoad" + loadAdError.getMessage());
                        // The failure is reported first, then forwarded to the caller.
                        response.reportFail(loadAdError.getCode(), loadAdError.getMessage(), result);
                        response.onFail(loadAdError.getCode(), loadAdError.getMessage(), result);
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {

                        // One wrapper is created per load and captured by the paid-event lambda
                        // below.
                        AdmobRewardAd unionAd = new AdmobRewardAd(ad, result);
                        unionAd.setAdStyle(result.adStyle);
                        unionAd.setRenderType(4);
                        unionAd.setInteractionType(0);
                        unionAd.setTag("");
                        unionAd.setPlatform("admob");
                        String sourceName = AdMobUtils.getAdSource(ad.getResponseInfo());
                        String placementId = AdMobUtils.getPlacementId(result.config.slot.codeId, ad.getResponseInfo());
                        unionAd.getAdInfo().getSourceInfo().sourceName = sourceName;
                        unionAd.getAdInfo().getSourceInfo().placementId = placementId;
                        // Built from the source name and placement id stored just above, so the
                        // source info and eCPM info agree.
                        unionAd.setEcpmInfo(AdMobUtils.reportEcpm("admob", sourceName, placementId, result));

                        response.reportSuccess(unionAd);
                        response.onRewardSuccess(unionAd);

                        // Attached after onRewardSuccess, so it applies to the wrapper already
                        // handed out for this load.
                        ad.setOnPaidEventListener(adValue -> onPaidEvent(unionAd, result, adValue));
                    }

                    // Returns early when the wrapper disallows revenue reporting. Otherwise the
                    // micro value is divided by 10 and rounded; for example, 12345 gives 1235.
                    // Only non-negative values are stored as the real eCPM and reported.
                    private static void onPaidEvent(final AdmobRewardAd ad, RewardResult result, AdValue adValue) {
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

                });
    }

}
