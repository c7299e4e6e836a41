package com.evveza.adreader.view.webview;

import android.content.MutableContextWrapper;
import android.os.Looper;
import android.webkit.WebView;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.YYLog;

/**
 * Creates one WebView when the main thread is next idle, so that the WebView engine is loaded
 * before the first web page opens. Runs once per process.
 */
public final class WebViewPreloader {
    private static boolean started;
    private static WebView preloaded;

    private WebViewPreloader() {
    }

    public static void init() {
        if (started) {
            return;
        }
        started = true;
        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            try {
                preloaded = new WebView(new MutableContextWrapper(EvveZaApplication.getContext()));
            } catch (Exception e) {
                YYLog.logE("WebViewPreloader", "preload failed", e);
            }
            return false;
        });
    }
}
