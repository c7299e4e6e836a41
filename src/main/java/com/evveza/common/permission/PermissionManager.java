package com.evveza.common.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evveza.common.YYLog;

/**
 * Runtime permission helpers: the app's system settings page, where a refused permission can be
 * allowed.
 */
public class PermissionManager {
    private static final String TAG = "PermissionManager";

    /** Opens the app's details page in the system settings; nothing when activity is null. */
    public static void startPermissionSet(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            YYLog.logE(TAG, "no settings page");
        }
    }
}
