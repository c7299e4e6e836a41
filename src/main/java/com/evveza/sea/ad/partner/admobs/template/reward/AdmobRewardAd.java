/*
 * Wraps a loaded AdMob RewardedAd for the shared reward-ad base class. show calls the base show,
 * then installs a full-screen callback that sends clicks to onAdClick, dismissal to onAdClose and
 * show failures to onShowError. It then shows the ad with a listener that calls onReward when the
 * user earns the reward. The exposure is reported 150 ms after the shown event. destroy detaches
 * the callback; the ad stays valid for 30 minutes after load and reports itself as auto-shown.
 */
package com.evveza.sea.ad.partner.admobs.template.reward;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.response.reward.BaseRewardAd;
import com.evveza.sea.ad.base.response.reward.RewardListener;

import adcallback.ResultCallback;
import adconfig.RewardResult;

public class AdmobRewardAd extends BaseRewardAd<RewardedAd> {

    private static final String TAG = "AdMobRewardObj";

    public AdmobRewardAd(RewardedAd erm, RewardResult result) {
        super(erm, result);
    }

    @Override
    public void destroy() {
        if (adObject != null) {
            // Removing the callback stops SDK events from reaching this wrapper after teardown.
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
        // The base show has already been called, so a missing ad object ends the call without
        // showing anything.
        if (adObject == null) {
            return;
        }
        adObject.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onAdClick();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad was dismissed.");
                onAdClose();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Log.d(TAG, "Ad failed to show.");
                // A show failure is passed on through onShowError with the SDK code and message;
                // onAdClose is not called for it.
                onShowError(adError.getCode(), adError.getMessage());
            }

            // This callback has no onAdImpression override, so the shown event, delayed 150 ms, is
            // the only source of exposure.
            @Override
            public void onAdShowedFullScreenContent() {
                YYLog.logD(TAG, "Ad was shown.");

                //上报展现
                YYHandler.getInstance().weakHandler.postDelayed(() -> reportImpression(), 150);
            }

            private void reportImpression() {
                YYLog.logD("AdMobReward", "onAdImpression report realEcpm: " + getRealEcpm());
                AdmobRewardAd.this.onAdExposed();
            }
        });
        // The full-screen callback was installed first, so events raised during show reach it.
        adObject.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Log.d(TAG, "The user earned the reward.");
                // The RewardItem's amount and type are not read; only the earning itself is
                // reported.
                onReward();
            }
        });
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public boolean isAutoShow() {
        return true;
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
        // The ad is valid while no more than 1,800,000 ms (30 minutes) have passed since the load
        // time.
        return System.currentTimeMillis() - getAdInfo().getLoadTime() <= 1800000;
    }
}
