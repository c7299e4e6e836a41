package com.evveza.adreader.service.api.action;

import android.content.Context;

import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.YYUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.HttpUrl;

/**
 * Builds the API's URLs: one path per action id under the API host, with the common fields and a
 * signature in the query. The signature is md5("k1=v1&k2=v2...&key=" + SIGN_KEY) over the query
 * fields (without sign) and the posted params, sorted by name; a posted param wins over a query
 * field of the same name, and a null value counts as "".
 */
public class ActionUrl {
    private static final String API_HOST = "https://api.reader.example";
    private static final String SIGN_KEY = "evveza-api";

    /** https://api.reader.example/action/<id>?userId&token&deviceId&platId&channelId&version&ts&sign */
    public static String getUrl(Context context, int actionId, Map<String, String> params) {
        HttpUrl.Builder builder = HttpUrl.get(API_HOST + "/action/" + actionId).newBuilder();
        addQuery(builder, "userId", AppSettingsStore.getUserId());
        addQuery(builder, "token", AppSettingsStore.getToken());
        addQuery(builder, "deviceId", AppUtil2.getDeviceId(context));
        addQuery(builder, "platId", "9");
        addQuery(builder, "channelId", AppUtil2.getChannelId());
        addQuery(builder, "version", AppUtil2.getAppVersion());
        return sign(builder.build().toString(), params, false);
    }

    /** Adds ts and sign, covering the url's query and the posted params. */
    public static String signUrl(Context context, String url, Map<String, String> params) {
        return sign(url, params, false);
    }

    /** Signs a url that carries all its fields in its query. */
    public static String signUrl(String url) {
        return sign(url, null, false);
    }

    /** As signUrl, plus a one-time nonce under the signature, for replay-checked endpoints. */
    public static String signRiskUrl(Context context, String url, Map<String, String> params) {
        return sign(url, params, true);
    }

    private static void addQuery(HttpUrl.Builder builder, String name, String value) {
        builder.addQueryParameter(name, value == null ? "" : value);
    }

    /** A url that does not parse as http(s) is returned unchanged. */
    private static String sign(String url, Map<String, String> params, boolean risk) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) return url;
        HttpUrl.Builder builder = parsed.newBuilder()
                .removeAllQueryParameters("ts")
                .removeAllQueryParameters("nonce")
                .removeAllQueryParameters("sign");
        builder.addQueryParameter("ts", String.valueOf(System.currentTimeMillis() / 1000L));
        if (risk) builder.addQueryParameter("nonce", UUID.randomUUID().toString());
        HttpUrl unsigned = builder.build();

        TreeMap<String, String> fields = new TreeMap<>();
        for (String name : unsigned.queryParameterNames()) {
            String value = unsigned.queryParameter(name);
            fields.put(name, value == null ? "" : value);
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null) fields.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(SIGN_KEY);
        builder.addQueryParameter("sign", YYUtils.md5(text.toString()));
        return builder.build().toString();
    }
}
