// Stands in for Google Mobile Ads (com.google.android.gms.ads.FullScreenContentCallback): events of
// a full-screen ad while it shows; each does nothing unless overridden. Own code, only the members
// the app calls.
package com.google.android.gms.ads;

public class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
