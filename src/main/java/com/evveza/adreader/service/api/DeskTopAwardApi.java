/*
 * Asks for the widget award as action 209, posting the caller's type as the only form field to a
 * url signed by ActionUrl, with the answer going to the listener.
 */
package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;

/**
 * The home-screen widget's award: data is WidgetAwardBean (amount, unit).
 */
public class DeskTopAwardApi {

    public void getDeskTopAward(Context context, String type, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // A null type is signed as an empty string, since the signing treats null values as "".
        params.put("type", type);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 209, params), params, listener, null, false);
    }
}
