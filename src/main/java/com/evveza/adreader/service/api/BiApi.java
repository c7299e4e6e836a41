/*
 * A single lazily created instance hands each report to ApiEngine's asynchronous form post,
 * passing the url through as given rather than building or signing it with ActionUrl.
 */
package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.Map;

/**
 * Posts analytics reports to their already signed URLs.
 */
public class BiApi {

    private volatile static BiApi mApi;

    private BiApi() {
    }

    public static BiApi instance() {
        if (mApi == null) {
            synchronized (BiApi.class) {
                // The volatile field and this second null check under the class lock make racing
                // first callers share one instance.
                if (mApi == null)
                    mApi = new BiApi();
            }
        }
        return mApi;
    }

    /** The listener may be null. */
    public void biPostAsync(Context context, String url, Map<String, String> params, ApiListener listener) {
        // This overload never shows a tip.
        biPostAsync(context, url, params, false, listener);
    }

    public void biPostAsync(Context context, String url, Map<String, String> params, boolean showTip, ApiListener listener) {
        ApiEngine.postFormASync(context, url, params, listener, null, showTip);
    }
}
