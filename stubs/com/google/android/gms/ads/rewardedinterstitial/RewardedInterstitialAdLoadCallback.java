// Stands in for Google Mobile Ads
// (com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback). Own code.
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}
