package com.evveza.adreader.bean.app;

/**
 * The update check's reply: an apk url and version when a newer app is out.
 */
public class AppUpdateInfo {

    private String url;
    private String apkVersion;

    public String getUrl() {
        return url;
    }

    public String getApkVersion() {
        return apkVersion;
    }
}
