package com.evveza.sea.api.utils;

import com.evveza.common.util.Util;

/**
 * Encodes a request object as the JSON body of an api call.
 */
public class RequestEncoder {

    private RequestEncoder() {
    }

    public static String encode(Object request) {
        return Util.Gson.toJson(request);
    }
}
