/*
 * Wraps a loaded AdMob InterstitialAd for the shared insert-ad base class. show calls the base
 * show first, then installs a full-screen callback before asking the SDK to show the ad. That
 * callback maps dismissal and show failure to onAdClose, clicks to onAdClick, and the shown event
 * to a delayed exposure report. destroy removes the callback. The ad counts as valid for 30
 * minutes after load and reports itself as auto-shown.
 */
package com.evveza.sea.ad.partner.admobs.template.insert;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.response.insert.BaseInsertAd;
import com.evveza.sea.ad.base.response.insert.InsertListener;

import adcallback.ResultCallback;
import adconfig.RewardResult;

public class AdmobInterstitialAd extends BaseInsertAd<InterstitialAd> {

    public AdmobInterstitialAd(InterstitialAd erm, RewardResult result) {
        super(erm, result);
    }

    @Override
    public void destroy() {
        if (adObject != null) {
            // Clearing the callback stops later SDK events from reaching this wrapper after
            // teardown.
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
    public void show(Activity activity, InsertListener listener) {
        super.show(activity, listener);
        // super.show has already run when a null adObject returns here, so nothing is shown and no
        // callback is set.
        if (adObject == null) {
            return;
        }
        // The callback is set before show so that the first full-screen events are not missed.
        adObject.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onAdClose();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A show failure is delivered as a close rather than an error, so listeners see
                // the same ending as a normal dismissal.
                onAdClose();
            }

            // Exposure is taken from the shown event, delayed 150 ms. The SDK's onAdImpression
            // below only calls super.
            @Override
            public void onAdShowedFullScreenContent() {
                //上报展现
                YYHandler.getInstance().weakHandler.postDelayed(() -> reportImpression(), 150);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                onAdClick();
            }

            private void reportImpression() {
                YYLog.logD("AdMobInterstitial", "onAdImpression report realEcpm: " + getRealEcpm());
                AdmobInterstitialAd.this.onAdExposed();
            }
        });
        adObject.show(activity);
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
        // The same 30-minute window applies: the ad is valid while no more than 1,800,000 ms have
        // passed since load.
        return System.currentTimeMillis() - getAdInfo().getLoadTime() <= 1800000;
    }
}
