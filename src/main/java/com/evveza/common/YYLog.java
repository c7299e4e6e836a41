/*
 * Four static logging calls (debug, info, and error with or without a Throwable), each forwarding
 * straight to the matching android.util.Log method.
 */
package com.evveza.common;

import android.util.Log;

/**
 * Log helpers over android.util.Log; a null message logs as "null".
 */
public class YYLog {

    public static void logD(String tag, String msg) {
        // The tag also goes through String.valueOf, so a null tag never reaches Log.
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void logI(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void logE(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void logE(String tag, String msg, Throwable tr) {
        Log.e(String.valueOf(tag), String.valueOf(msg), tr);
    }
}
