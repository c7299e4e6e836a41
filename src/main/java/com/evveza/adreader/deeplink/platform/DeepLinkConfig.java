package com.evveza.adreader.deeplink.platform;

import android.content.SharedPreferences;

/**
 * What the platforms read: the attribution text (AppsFlyer) and the preferences in which the
 * Google SDK leaves a deferred link under "deeplink".
 */
public class DeepLinkConfig {
    private final String attribution;
    private final SharedPreferences prefs;

    public DeepLinkConfig(String attribution, SharedPreferences prefs) {
        this.attribution = attribution;
        this.prefs = prefs;
    }

    public String getAttribution() {
        return attribution;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }
}
