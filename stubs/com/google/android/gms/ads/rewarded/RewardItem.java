// Stands in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardItem): the reward of a
// rewarded ad; the app reads none of its members. Own code.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
