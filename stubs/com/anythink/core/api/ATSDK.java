// Stands in for AnyThink/TopOn (com.anythink.core.api.ATSDK), not served here: initialisation only,
// nothing is loaded through it. Own code, only the members the app calls.
package com.anythink.core.api;

import android.app.Application;

public class ATSDK {
    private static volatile String appId;

    private ATSDK() {
    }

    public static void init(Application application, String appId, String appKey) {
        ATSDK.appId = appId;
    }

    /** The app id of the last init; null before. */
    public static String getAppId() {
        return appId;
    }
}
