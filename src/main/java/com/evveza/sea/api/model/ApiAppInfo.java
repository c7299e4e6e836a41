package com.evveza.sea.api.model;

/**
 * The app an ad promotes (download ads).
 */
public class ApiAppInfo {
    public String appName;
    public String packageName;
    public String version;
    public int size;
    public String permissionUrl;
    public String privacyUrl;
}
