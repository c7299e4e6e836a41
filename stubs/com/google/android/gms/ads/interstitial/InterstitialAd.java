// Stands in for Google Mobile Ads (com.google.android.gms.ads.interstitial.InterstitialAd): every
// load is filled with a plain placeholder ad. Own code, only the members the app calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.internal.FullScreenPlaceholder;

public class InterstitialAd {
    private final FullScreenPlaceholder screen;

    private InterstitialAd(String adUnitId) {
        screen = new FullScreenPlaceholder(adUnitId, false);
    }

    /**
     * The request argument is ignored in this stub, unlike the SDK, which loads with the request's
     * targeting and extras.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        FullScreenPlaceholder.load(context, adUnitId, loadCallback, InterstitialAd::new);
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

    public void show(Activity activity) {
        screen.show(activity, null);
    }
}
