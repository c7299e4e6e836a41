package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.util.YYAppUtil;

import java.util.HashMap;

/**
 * App-level server calls: update check and the app's basic info.
 */
public class AppApi {

    private volatile static AppApi mApi;

    private AppApi() {
    }

    public static AppApi instance() {
        if (mApi == null) {
            synchronized (AppApi.class) {
                if (mApi == null)
                    mApi = new AppApi();
            }
        }
        return mApi;
    }

    /**
     * 检查更新: data is the update info (url, apkVersion) for this version code.
     */
    public void checkAppUpdate(Context context, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("versionCode", String.valueOf(YYAppUtil.getAppVersionCode(context)));
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 201, params), params, listener, null, false);
    }

    /**
     * App basic info of the current user (AppBasicInfo).
     */
    public void getAppInfo(Context context, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 202, params), params, listener, null, false);
    }
}
