/*
 * Wraps a loaded AdMob RewardedInterstitialAd for the shared reward-ad base class. show runs the
 * base show, then installs a full-screen callback mapping clicks to onAdClick, dismissal to
 * onAdClose and show failures to onShowError. It then shows the ad with onRewardEarned as the
 * reward listener, which calls onReward. Exposure is reported 150 ms after the ad is shown.
 * destroy removes the callback; the ad is valid for 30 minutes after load and is not auto-shown.
 */
package com.evveza.sea.ad.partner.admobs.template.reward;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.response.reward.BaseRewardAd;
import com.evveza.sea.ad.base.response.reward.RewardListener;

import adcallback.ResultCallback;
import adconfig.RewardResult;

public class AdmobInsertRewardAd extends BaseRewardAd<RewardedInterstitialAd> {

    public static final String TAG = "AdMobInsertRewardObj";

    public AdmobInsertRewardAd(RewardedInterstitialAd erm, RewardResult result) {
        super(erm, result);
    }

    @Override
    public void destroy() {
        if (adObject != null) {
            // Detaching the callback keeps SDK events from calling back into the wrapper once it
            // is torn down.
            adObject.setFullScreenContentCallback(null);
        }
        super.destroy();
    }

    @Override
    public void handleClick(View clickedView) {

    }

    @Override
    public void notifyResult(int gravity, int x, String text, ResultCallback listener) {

    }

    @Override
    public void show(Activity activity, RewardListener listener) {
        super.show(activity, listener);
        // With no ad object, the base show has still run but nothing is displayed.
        if (adObject == null) {
            return;
        }
        adObject.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onAdClick();
                YYLog.logD(TAG, "Insert Reward Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                onAdClose();
                YYLog.logD(TAG, "Insert Reward Ad was Dismissed.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // Unlike the interstitial wrapper, a show failure here goes to onShowError with
                // the SDK code and message, and onAdClose is not called.
                onShowError(adError.getCode(), adError.getMessage());
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            // The exposure report comes from the shown event after 150 ms; onAdImpression above
            // only passes to super.
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                //上报展现
                YYHandler.getInstance().weakHandler.postDelayed(() -> reportImpression(), 150);
            }


            private void reportImpression() {
                YYLog.logD(TAG, "Insert Reward Ad was Shown.");

                YYLog.logD("AdMobInsertReward", "onAdImpression report realEcpm: " + getRealEcpm());
                AdmobInsertRewardAd.this.onAdExposed();
            }
        });

        // The callback is already in place, so events raised during show reach it. The reward
        // arrives through onRewardEarned.
        adObject.show(activity, this::onRewardEarned);
    }

    /**
     * The reward amount and type in rewardItem are not read; only the fact that a reward was
     * earned is passed to onReward.
     */
    private void onRewardEarned(RewardItem rewardItem) {
        YYLog.logD(TAG, "Insert Reward Ad was Reward.");
        onReward();
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public boolean isAutoShow() {
        return false;
    }

    @Override
    public void onShowEnd() {

    }

    @Override
    public void onShowStart() {

    }

    @Override
    public void setBidPrice(int bidPrice) {

    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public int getCountdown() {
        return 0;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isValid() {
        // The ad is valid while at most 1,800,000 ms (30 minutes) have passed since the recorded
        // load time.
        return System.currentTimeMillis() - getAdInfo().getLoadTime() <= 1800000;
    }
}
