/*
 * Holds process-wide static state: the context, the ApiConfig, a partner registry and an activity
 * lifecycle tracker. init must run before any request, because ApiHttpEngine and HttpClient read
 * ApiManager.config.debug directly.
 */
package com.evveza.sea.api;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

public class ApiManager {

    @SuppressLint("StaticFieldLeak")
    static Context context;
    static lifecycle.ActivityLifecycleTracker activityTracker;
    public static ApiConfig config;
    static com.evveza.sea.api.partener.PartnerRegistry partnerRegistry = new com.evveza.sea.api.partener.PartnerRegistry();

    static boolean debugOverridden = false;
    static boolean debugEnabled = false;

    public static com.evveza.sea.api.partener.PartnerRegistry getPartnerRegistry() {
        return partnerRegistry;
    }

    public static Context getContext() {
        return context;
    }

    // An explicit setDebug call takes precedence over the SDK setting.
    public static boolean isDebug() {
        if (debugOverridden) {
            return debugEnabled;
        }
        return adsettings.SdkSettings.isDebug();
    }

    public static void init(Context context, Application application, ApiConfig config) {
        ApiManager.config = config;
        ApiManager.context = context;
        // Each init call registers a new tracker, and nothing here unregisters an earlier one.
        activityTracker = new lifecycle.ActivityLifecycleTracker();
        application.registerActivityLifecycleCallbacks(activityTracker);
    }

    public static void setDebug(boolean debug) {
        // No method here clears the override, so after the first call isDebug ignores the SDK
        // setting.
        debugOverridden = true;
        debugEnabled = debug;
    }
}
