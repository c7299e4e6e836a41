package com.evveza.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import com.evveza.common.YYLog;

/**
 * Runtime permission helpers: asking for permissions, reading the answer, and the app's system
 * settings page, where a refused permission can be allowed.
 */
public class PermissionManager {
    private static final String TAG = "PermissionManager";
    /** The request code of requestPermissions, known again in onRequestPermissionsResult. */
    private static final int REQUEST_CODE = 0x7E01;

    /**
     * The storage permissions not granted yet that saving a picture to the gallery needs: writing
     * up to Android 9; from Android 10 the gallery (MediaStore) takes the app's pictures without one.
     */
    public static String[] getNeedStoragePermissions(Context context) {
        List<String> need = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            need.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return need.toArray(new String[0]);
    }

    /** Asks the system; the answer comes to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(String[] permissions, Activity activity) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /** True when the answer is to requestPermissions and every permission was granted. */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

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
