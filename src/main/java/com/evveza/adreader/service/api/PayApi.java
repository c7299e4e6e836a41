package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;

/**
 * Pay server calls.
 */
public class PayApi {

    private volatile static PayApi mApi;

    private PayApi() {
    }

    public static PayApi instance() {
        if (mApi == null) {
            synchronized (PayApi.class) {
                if (mApi == null)
                    mApi = new PayApi();
            }
        }
        return mApi;
    }

    /**
     * Blocking: true when the server answers code 0, i.e. the order is paid. Call off the main
     * thread.
     */
    public boolean checkOrderState(Context context, String orderNo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        ApiResponse response = ApiEngine.postFormSync(context, ActionUrl.getUrl(context, 205, params), params, null, false);
        return response != null && response.getCode() == 0;
    }
}
