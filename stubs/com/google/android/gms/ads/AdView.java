// Stands in for Google Mobile Ads (com.google.android.gms.ads.AdView): a banner view. Every load
// with an ad unit id and a size is filled with a plain placeholder banner; the impression (with a
// paid event of value 0, a placeholder earns nothing) is reported once the view is on screen, a
// tap is a click. Own code, only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.internal.FullScreenPlaceholder;

public class AdView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean impressed;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (responseInfo != null && adListener != null) {
                adListener.onAdClicked();
                adListener.onAdOpened();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    /** Null until an ad loaded. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** Answers on the main thread, as the SDK does. */
    public void loadAd(AdRequest adRequest) {
        MAIN.post(() -> {
            if (destroyed || adListener == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId) || adSize == null) {
                adListener.onAdFailedToLoad(new LoadAdError(FullScreenPlaceholder.ERROR_INVALID_REQUEST,
                        "Invalid request: missing ad unit ID or ad size."));
                return;
            }
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("Test Ad  " + adUnitId);
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            label.setBackgroundColor(Color.DKGRAY);
            float density = getResources().getDisplayMetrics().density;
            addView(label, new LayoutParams(Math.round(adSize.getWidth() * density),
                    Math.round(adSize.getHeight() * density), Gravity.CENTER));
            responseInfo = new ResponseInfo(FullScreenPlaceholder.ADMOB_ADAPTER, new Bundle());
            impressed = false;
            adListener.onAdLoaded();
            if (isAttachedToWindow()) {
                reportImpression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (responseInfo != null) {
            reportImpression();
        }
    }

    private void reportImpression() {
        if (impressed || destroyed) {
            return;
        }
        impressed = true;
        if (adListener != null) adListener.onAdImpression();
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(0L));
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
        adListener = null;
        paidListener = null;
    }
}
