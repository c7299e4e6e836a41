// Stands in for Google Mobile Ads (com.google.android.gms.ads.nativead.NativeAdView): the view a
// native ad is shown in. Registering the ad reports its impression; a tap is its click. Own code,
// only the members the app calls.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        this(context, null);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (nativeAd != null) nativeAd.performClick();
        });
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (nativeAd != null) nativeAd.recordImpression();
    }
}
