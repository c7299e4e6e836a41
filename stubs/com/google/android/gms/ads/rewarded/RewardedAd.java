// Stands in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardedAd): every load is
// filled with a plain placeholder ad that reports the reward when it is shown and closed. Own
// code, only the members the app calls.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.internal.FullScreenPlaceholder;

public class RewardedAd {
    private final FullScreenPlaceholder screen;

    private RewardedAd(String adUnitId) {
        screen = new FullScreenPlaceholder(adUnitId, true);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        FullScreenPlaceholder.load(context, adUnitId, loadCallback, RewardedAd::new);
    }

    public ResponseInfo getResponseInfo() {
        return screen.getResponseInfo();
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        screen.setOnPaidEventListener(listener);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        screen.setFullScreenContentCallback(callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        screen.show(activity, listener);
    }
}
