// Stands in for Google Mobile Ads (com.google.android.gms.ads.nativead.NativeAd): a loaded native
// ad. The stand-in's placeholder has a headline, body and button text, a grey 16:9 media and no
// icon; registering it with a NativeAdView reports the impression (with a paid event of value 0),
// a tap on that view is a click. Own code, only the members the app calls.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.internal.FullScreenPlaceholder;

public class NativeAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo(FullScreenPlaceholder.ADMOB_ADAPTER, new Bundle());
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private boolean impressed;

    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image asset: its URL and its drawable. */
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    /** The placeholder has no icon. */
    public Image getIcon() {
        return null;
    }

    public String getHeadline() {
        return "Test Ad";
    }

    public String getBody() {
        return "Placeholder native ad " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public MediaContent getMediaContent() {
        return () -> 16f / 9f;
    }

    public void destroy() {
        adListener = null;
        paidListener = null;
    }

    // NativeAdView.setNativeAd: the ad is on screen.
    void recordImpression() {
        if (impressed || adListener == null) {
            return;
        }
        impressed = true;
        adListener.onAdImpression();
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(0L));
    }

    // A tap on the NativeAdView the ad is registered with.
    void performClick() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }
}
