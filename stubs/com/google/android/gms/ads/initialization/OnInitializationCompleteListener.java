// Stands in for Google Mobile Ads
// (com.google.android.gms.ads.initialization.OnInitializationCompleteListener). Own code.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
