package com.evveza.adreader.deeplink;

import android.os.Bundle;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.YYLog;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * Passes the attribution that the BI server confirmed (check-callback answer) on to Facebook as an
 * app event. Nothing is sent while the Facebook SDK is not set up (no app id).
 */
public final class FacebookReporter {
    static final String EVENT_NAME = "deeplink_attribution";

    private FacebookReporter() {
    }

    public static void report(String channel, String bookId, String chapterId, String url) {
        if (!FacebookSdk.isInitialized()) {
            YYLog.logD("link_test", "Facebook SDK not set up, attribution not reported: " + channel);
            return;
        }
        try {
            Bundle params = new Bundle();
            params.putString("channel", channel);
            params.putString("book_id", bookId);
            params.putString("chapter_id", chapterId);
            params.putString("url", url);
            AppEventsLogger.newLogger(EvveZaApplication.getContext()).logEvent(EVENT_NAME, params);
        } catch (Exception e) {
            YYLog.logE("link_test", "FacebookReporter.report", e);
        }
    }
}
