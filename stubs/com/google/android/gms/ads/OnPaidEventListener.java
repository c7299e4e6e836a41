// Stands in for Google Mobile Ads (com.google.android.gms.ads.OnPaidEventListener). Own code.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
