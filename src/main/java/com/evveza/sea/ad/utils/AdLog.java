/*
 * Writes one message through YYLog once for each tag in the array, at debug or info level.
 */
package com.evveza.sea.ad.utils;

import com.evveza.common.YYLog;

/** Logs one message under several tags. */
public class AdLog {

    public static void debug(String[] tags, String msg) {
        for (String tag : tags) YYLog.logD(tag, msg);
    }

    public static void info(String[] tags, String msg) {
        for (String tag : tags) YYLog.logI(tag, msg);
    }
}
