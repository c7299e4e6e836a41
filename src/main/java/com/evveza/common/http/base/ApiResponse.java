package com.evveza.common.http.base;

import com.google.gson.JsonElement;

/**
 * The reply envelope {code, msg, data, ip} of every API call. data stays a JSON tree, so callers
 * parse it into their own beans or read data.toString() as JSON text.
 */
public class ApiResponse {
    private int code;
    private String msg;
    private JsonElement data;
    private String ip;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** The data tree: JsonObject, JsonArray, JsonPrimitive or JsonNull; null when absent. */
    public Object getData() {
        return data;
    }

    /** The caller's IP as the server saw it. */
    public String getIp() {
        return ip;
    }
}
