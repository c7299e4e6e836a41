// Stands in for Google Mobile Ads (com.google.android.gms.ads.initialization.InitializationStatus):
// the adapters' start states; the stand-in has none. Own code.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
