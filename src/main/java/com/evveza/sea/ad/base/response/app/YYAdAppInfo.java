package com.evveza.sea.ad.base.response.app;

/**
 * The app an app-install ad advertises.
 */
public class YYAdAppInfo {
    public String appName;
}
