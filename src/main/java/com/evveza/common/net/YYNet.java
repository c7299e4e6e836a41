package com.evveza.common.net;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * The client IP that each host last reported (the "ip" of its replies, or an IP lookup).
 */
public class YYNet {
    private static final Map<String, String> IPS = new ConcurrentHashMap<>();

    /** Records the ip for the url's host; an empty ip or a url without host is ignored. */
    public static void setIp(String url, String ip) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(ip)) return;
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) return;
        IPS.put(host, ip.trim());
    }

    /** Java system property naming the server that every request goes to, e.g. http://127.0.0.1:8080. */
    private static final String SERVER_PROPERTY = "evveza.server";

    /**
     * The url with scheme, host and port replaced by the server setting when it is set; else, or
     * for a url that is not http(s), the url unchanged. The server holds the web pages' host (h5.*)
     * under /h5/: a page of that host not already under /h5/ goes there.
     */
    public static String route(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) return url;
        HttpUrl base = HttpUrl.parse(server);
        HttpUrl target = HttpUrl.parse(url);
        if (base == null || target == null) return url;
        HttpUrl.Builder routed = target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port());
        if (target.host().startsWith("h5.") && !target.encodedPath().startsWith("/h5/")) {
            routed.encodedPath("/h5" + target.encodedPath());
        }
        return routed.build().toString();
    }
}
