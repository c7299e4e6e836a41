package com.evveza.adreader.service.analytics;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.YYLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's front over BiReporter. Login reports carry the current user id.
 */
public final class AnalyticsReporter {
    private static final String TAG = "AnalyticsReporter";
    /** tid of the active report on the bus endpoint. */
    static final String ACTIVE_TID = "active";

    private AnalyticsReporter() {
    }

    /** Starts the queue that resends failed login, activation and read reports. */
    public static void initAnalytics() {
        BiReporter.init();
    }

    /**
     * One "active" report (1 shelf shown, 2 valid time reported, 3 read reported, 4 app left),
     * posted as a bus event {"type", "time"}; callers send it only while the experiment is on.
     */
    public static void report(int type) {
        Map<String, Object> event = new HashMap<>();
        event.put("type", type);
        event.put("time", System.currentTimeMillis());
        BiReporter.reportBus(EvveZaApplication.getContext(), String.valueOf(type), ACTIVE_TID,
                Collections.singletonList(AppUtil2.toJson(event)), new BiReporter.ReportCallback() {
                    @Override
                    public void onSuccess(String from) {
                        YYLog.logD(TAG, "active report sent: " + from);
                    }

                    @Override
                    public void onFailure2() {
                        YYLog.logD(TAG, "active report failed: " + type);
                    }
                });
    }

    public static void reportActivateBi(Context context, String siteId, String bookId, String bookName) {
        BiReporter.reportActivate(context, siteId, bookId, bookName);
    }

    public static void reportBookOpen(Context context, String siteId, String bookId, String bookName,
                                      String dpBookId, String dpChan) {
        BiReporter.reportDeepLink(context, siteId, bookId, bookName, dpBookId, dpChan);
    }

    public static void reportBuiltinBook(Context context, boolean success, String desc) {
        BiReporter.reportAddBookFinish(context, success, desc);
    }

    public static void reportLoginBi(Context context, String siteId, String bookId, String bookName, int scene) {
        BiReporter.reportLogin(context, AppSettingsStore.getUserId(), siteId, bookId, bookName, scene);
    }

    public static void reportLogin2Bi(Context context, String siteId, String bookId, String bookName) {
        BiReporter.reportLogin2(context, AppSettingsStore.getUserId(), siteId, bookId, bookName);
    }
}
