// Stands in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): initialisation only; the
// stand-in has no adapters to start, so it answers at once on the main thread. Own code, only the
// members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus() {
        };
        MAIN.post(() -> {
            if (listener != null) listener.onInitializationComplete(status);
        });
    }
}
