package com.evveza.common.http.base;

import java.util.Map;

/**
 * Log record of one request: url and params, and once it ends its HTTP code and duration.
 */
public class ApiLogBean {
    private final String url;
    private final Map<String, String> params;
    private final long startTime = System.currentTimeMillis();
    private int httpCode;
    private long costMillis = -1;

    public ApiLogBean(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /** Records the outcome: the HTTP status, or -1 for a transport failure. */
    public void finish(int httpCode) {
        this.httpCode = httpCode;
        this.costMillis = System.currentTimeMillis() - startTime;
    }

    @Override
    public String toString() {
        return "url=" + url + " params=" + params + " code=" + httpCode + " cost=" + costMillis + "ms";
    }
}
