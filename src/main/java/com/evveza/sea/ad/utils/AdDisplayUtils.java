/*
 * Maps the pool's numeric request types and display styles to short names for log lines; neither
 * lookup keeps any state.
 */
package com.evveza.sea.ad.utils;

import android.content.Context;

/** Names of the pool's request types and display styles for the logs. */
public class AdDisplayUtils {

    public static String getRequestTypeName(int requestType) {
        switch (requestType) {
            case 10: return "splash";
            case 16: return "special";
            // Types 63 and 0 both log as template; any unlisted type falls back to its number, so
            // 42 logs as "type 42".
            case 63: case 0: return "template";
            case 65: return "banner 20:3";
            default: return "type " + requestType;
        }
    }

    public static String getDisplayStyleName(int displayStyle, Context context) {
        // The context is not read; any style other than 2 or 1 logs as plain.
        return displayStyle == 2 ? "full screen" : displayStyle == 1 ? "banner" : "plain";
    }
}
