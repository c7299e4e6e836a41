package com.evveza.adreader.util;

import android.app.Application;
import android.content.Context;

import com.evveza.common.YYLog;

/**
 * Starts the Audience Network (Facebook's ad network) once per process, in the app's main process
 * only. The network's SDK is not part of this build, so starting it only marks it started.
 */
public final class AudienceNetworkInitializer {
    private static boolean initialized;

    private AudienceNetworkInitializer() {
    }

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        String process = Application.getProcessName();
        if (process != null && !process.equals(context.getPackageName())) {
            return;
        }
        initialized = true;
        YYLog.logD("AudienceNetwork", "initialized in " + process);
    }
}
