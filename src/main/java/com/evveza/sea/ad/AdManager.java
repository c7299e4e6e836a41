package com.evveza.sea.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.evveza.common.YYLog;

/**
 * Entry points of the ad module for the app's pages.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    /** The ad module's test console (com.evveza.sea.ad.test). */
    static final String DEBUG_ACTIVITY = "com.evveza.sea.ad.test.SampleActivity";

    private AdManager() {
    }

    /**
     * Opens the ad module's test console over the activity; nothing happens without an activity
     * or when the console is not part of the app.
     */
    public static void openDebugView(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            activity.startActivity(new Intent().setClassName(activity, DEBUG_ACTIVITY));
        } catch (ActivityNotFoundException e) {
            YYLog.logE(TAG, "no ad test console", e);
        }
    }
}
