// Stands in for Google Mobile Ads (com.google.android.gms.ads.AdListener): events of a banner or
// native ad; each does nothing unless overridden. Own code, only the members the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
