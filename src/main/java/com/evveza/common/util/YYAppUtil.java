/*
 * Reads this app's versionCode from its own PackageInfo, with 0 as the fallback.
 */
package com.evveza.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class YYAppUtil {

    /** This app's versionCode, 0 when the package info cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The deprecated int field. On API 28 and later it holds the lower 32 bits of the long
            // version code.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
