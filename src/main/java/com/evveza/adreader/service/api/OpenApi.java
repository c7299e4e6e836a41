package com.evveza.adreader.service.api;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * Open-API auth for web pages: the server gives the current account an auth code for a page path.
 */
public class OpenApi {

    private volatile static OpenApi mApi;

    private OpenApi() {
    }

    public static OpenApi instance() {
        if (mApi == null) {
            synchronized (OpenApi.class) {
                if (mApi == null)
                    mApi = new OpenApi();
            }
        }
        return mApi;
    }

    /**
     * Blocking (call off the main thread): the auth code for path, "" when there is none. params
     * (a query string or a JSON object) is posted with the path when needRequestParams is "1" or
     * "true", so the code covers them too.
     */
    public String getAuthCode(Context context, String path, String params, String needRequestParams) {
        HashMap<String, String> form = new HashMap<>();
        if ("1".equals(needRequestParams) || "true".equalsIgnoreCase(needRequestParams)) {
            form.putAll(AppUtil2.buildParamMap(params));
        }
        form.put("path", path == null ? "" : path);
        ApiResponse response = ApiEngine.postFormSync(context, ActionUrl.getUrl(context, 25, form), form, null, false);
        if (response == null || response.getCode() != 0 || !(response.getData() instanceof JsonElement)) {
            return "";
        }
        JsonElement data = (JsonElement) response.getData();
        if (data.isJsonPrimitive()) {
            return data.getAsString();
        }
        if (data.isJsonObject()) {
            JsonObject object = data.getAsJsonObject();
            JsonElement code = object.get("authCode");
            if (code != null && code.isJsonPrimitive() && !TextUtils.isEmpty(code.getAsString())) {
                return code.getAsString();
            }
        }
        return "";
    }
}
