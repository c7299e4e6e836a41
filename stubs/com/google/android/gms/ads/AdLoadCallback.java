// Stands in for Google Mobile Ads (com.google.android.gms.ads.AdLoadCallback): the result of a
// full-screen ad load; each does nothing unless overridden. Own code, only the members the app
// calls.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
