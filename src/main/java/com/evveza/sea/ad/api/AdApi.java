/*
 * Each request starts from the user and device ids and adds its own fields. One post helper then
 * reads the envelope, checks its code and passes data to a parser given by each call, which turns
 * it into the listener's type. Failures reach the listener's onFailure with a server code, a
 * network code or ERROR_BAD_REPLY.
 */
package com.evveza.sea.ad.api;

import com.evveza.common.YYLog;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiLogBean;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.util.Util;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.reader.controller.AdPosition;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adconfig.AdConfigResponse;

/**
 * Calls of the ads server (form POSTs with the user and device ids). Replies are the envelope
 * {code, msg, data}: code 0 hands data on, any other code and transport failures go to
 * onFailure. Listeners are called on the main thread.
 */
public class AdApi {
    private static final String TAG = "AdApi";
    private static final String HOST = "https://ads-api.example";
    static final String REWARD_CONFIG_URL = HOST + "/api/ad/reward/config";
    static final String POSITIONS_URL = HOST + "/api/ad/position/list";
    /** onFailure code of a reply that is not the envelope. */
    public static final int ERROR_BAD_REPLY = -2;

    /**
     * Only static calls; the class is never instantiated.
     */
    private AdApi() {
    }

    /**
     * The config of one reward: data {payload}.
     */
    public static void requestConfig(String rewardId, String requestId, NewApiListener<AdConfigResponse> listener) {
        // rewardId and requestId are sent as given, next to the user and device ids.
        HashMap<String, String> params = baseParams();
        params.put("rewardId", rewardId);
        params.put("requestId", requestId);
        // data is read again from its JSON text into AdConfigResponse; missing data reaches this
        // parser as JSON null.
        post(REWARD_CONFIG_URL, params, data -> Util.Gson.fromJson(data.toString(), AdConfigResponse.class), listener);
    }

    /**
     * The app's ad positions: data [{pointId, codeId, adStyle, enabled, ecpmEnabled}]; data that is
     * not a list gives no positions.
     */
    public static void requestPositions(NewApiListener<List<AdPosition>> listener) {
        // The TypeToken keeps the element type, which a plain List class would lose at runtime.
        Type type = new TypeToken<List<AdPosition>>() {
        }.getType();
        post(POSITIONS_URL, baseParams(), data -> {
            // Null or object data gives an empty list rather than null, so onSuccess here always
            // gets a list.
            List<AdPosition> list = data.isJsonArray() ? Util.Gson.fromJson(data.toString(), type) : null;
            return list == null ? new ArrayList<>() : list;
        }, listener);
    }

    private static HashMap<String, String> baseParams() {
        // Each call gets a fresh map, so callers can add fields without touching other requests.
        HashMap<String, String> params = new HashMap<>();
        // Before init both ids are empty strings, so every request still carries both keys.
        params.put("userId", AdSdk.getUserId());
        params.put("deviceId", AdSdk.getDeviceId());
        return params;
    }

    private interface DataParser<T> {
        T parse(JsonElement data);
    }

    private static <T> void post(String url, Map<String, String> params, DataParser<T> parser, NewApiListener<T> listener) {
        HttpEngine.getInstance().postFormASync(null, url, params, new ApiLogBean(url, params), false,
                new HttpEngine.ASyncResponseListener() {
                    @Override
                    public void onResponse(Object body, Object log) {
                        // The body is read as a String; a body that yields no envelope goes to
                        // onFailure with ERROR_BAD_REPLY.
                        ApiResponse response = Util.Gson.fromJson((String) body, ApiResponse.class);
                        if (response == null) {
                            YYLog.logE(TAG, "not an envelope: " + log);
                            if (listener != null) listener.onFailure(ERROR_BAD_REPLY, "bad reply");
                            return;
                        }
                        // Server errors pass on the server's own code and msg, so server codes and
                        // network codes arrive through the same onFailure.
                        if (response.getCode() != 0) {
                            if (listener != null) listener.onFailure(response.getCode(), response.getMsg());
                            return;
                        }
                        Object data = response.getData();
                        // Data that is not a JsonElement, null included, is passed on as JsonNull,
                        // so no parser ever gets null.
                        T value = parser.parse(data instanceof JsonElement ? (JsonElement) data : JsonNull.INSTANCE);
                        // A null listener is allowed; the request still runs and its result is
                        // dropped.
                        if (listener != null) listener.onSuccess(value);
                    }

                    @Override
                    public void onFailure(int netCode, String extra, Object log) {
                        // Transport failures are logged with the request's log bean, then passed
                        // on with the network code.
                        YYLog.logE(TAG, "failed " + netCode + " " + log);
                        if (listener != null) listener.onFailure(netCode, extra);
                    }
                });
    }
}
