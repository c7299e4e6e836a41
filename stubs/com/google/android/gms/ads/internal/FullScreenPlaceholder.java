// Stands in for Google Mobile Ads' full-screen ad screen (the SDK's own ad activity): the plain
// placeholder that every stand-in full-screen ad (rewarded, interstitial, rewarded interstitial)
// loads and shows. Own code.
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.function.Function;

/**
 * A loaded placeholder ad. show() puts a full-screen page with a close button over the activity:
 * shown, impression and a paid event of value 0 (a placeholder earns nothing) are reported at
 * once, a tap on the page is a click, and closing it reports the reward (rewarded formats) and
 * then the dismissal. An ad shows once.
 */
public class FullScreenPlaceholder {
    /** AdError code of an ad shown a second time. */
    public static final int ERROR_AD_REUSED = 1;
    /** AdError code of a show without a running activity. */
    public static final int ERROR_APP_NOT_FOREGROUND = 3;
    /** LoadAdError code of a request without context or ad unit id. */
    public static final int ERROR_INVALID_REQUEST = 1;
    /** The adapter of AdMob's own network, which fills every placeholder load. */
    public static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final boolean rewarded;
    private final ResponseInfo responseInfo = new ResponseInfo(ADMOB_ADAPTER, new Bundle());
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    public FullScreenPlaceholder(String adUnitId, boolean rewarded) {
        this.adUnitId = adUnitId;
        this.rewarded = rewarded;
    }

    /**
     * Answers on the main thread, as the SDK does: a placeholder ad for any ad unit id, an invalid
     * request error without one.
     */
    public static <T> void load(Context context, String adUnitId, AdLoadCallback<T> callback, Function<String, T> make) {
        MAIN.post(() -> {
            if (callback == null) {
                return;
            }
            if (context == null || TextUtils.isEmpty(adUnitId)) {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_INVALID_REQUEST, "Invalid request: missing context or ad unit ID."));
                return;
            }
            callback.onAdLoaded(make.apply(adUnitId));
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback cb = callback;
        if (shown) {
            if (cb != null) cb.onAdFailedToShowFullScreenContent(new AdError(ERROR_AD_REUSED, "The ad has already been shown."));
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (cb != null) cb.onAdFailedToShowFullScreenContent(new AdError(ERROR_APP_NOT_FOREGROUND, "The ad can not be shown when app is not in foreground."));
            return;
        }
        shown = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(activity);
        label.setText("Test Ad\n" + adUnitId);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        page.addView(label);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        page.addView(close);
        page.setOnClickListener(v -> {
            if (callback != null) callback.onAdClicked();
        });
        dialog.setContentView(page);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(d -> {
            if (rewarded && rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem() {
                });
            }
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (paidListener != null) {
            paidListener.onPaidEvent(new AdValue(0L));
        }
    }
}
