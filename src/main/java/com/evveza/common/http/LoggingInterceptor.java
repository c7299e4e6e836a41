/*
 * An OkHttp interceptor that logs the method and URL before passing the request on, then the
 * status and elapsed milliseconds. On failure it logs the message and rethrows, so the call still
 * fails.
 */
package com.evveza.common.http;

import com.evveza.common.YYLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL, and its reply's code and duration.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        YYLog.logD(TAG, "--> " + request.method() + " " + request.url());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            YYLog.logD(TAG, "<-- failed " + request.url() + ": " + e.getMessage());
            throw e;
        }
        // nanoTime is monotonic, so clock changes cannot skew the duration; for example,
        // 250,000,000 ns gives 250 ms.
        long ms = (System.nanoTime() - start) / 1_000_000L;
        YYLog.logD(TAG, "<-- " + response.code() + " " + request.url() + " (" + ms + "ms)");
        return response;
    }
}
