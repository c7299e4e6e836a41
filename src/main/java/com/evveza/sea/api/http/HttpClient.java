/*
 * Lazily builds one shared OkHttpClient with 10-second connect, read and write timeouts, and adds
 * a logging interceptor if the config's debug flag is on when the client is created. get and post
 * copy every non-null param pair into request headers, and enqueue runs the call asynchronously
 * and maps its outcome onto ResponseCallback. An HTTP success with a body goes to onSuccess and
 * other outcomes go to onFailure, except cancellations, which produce no callback.
 */
package com.evveza.sea.api.http;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evveza.common.http.LoggingInterceptor;
import com.evveza.sea.api.ApiManager;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HttpClient instance;

    private OkHttpClient client;

    private HttpClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS);
            // The flag is read only once, so toggling debug later neither adds nor removes the
            // interceptor, because the client is never rebuilt.
            if (ApiManager.config.debug) {
                builder.addInterceptor(new LoggingInterceptor());
            }
            client = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks first without locking and then again under the class lock, so concurrent first calls
     * build only one client.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    private void enqueue(Context context, Request request, ResponseCallback callback) {
        try {
            client.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            // Cancelled calls are not reported.
                            if (e.toString().contains("Canceled")) {
                                return;
                            }
                            // IO failures such as timeouts or refused connections report code -1
                            // with the exception message.
                            callback.onFailure(-1, e.getMessage());
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) {
                            try {
                                // A non-2xx status passes the HTTP code and reason phrase, such as
                                // 404 with its message, after closing the response.
                                if (!response.isSuccessful()) {
                                    response.close();
                                    callback.onFailure(response.code(), response.message());
                                    return;
                                }
                                ResponseBody body = response.body();
                                if (body != null) {
                                    // The body is handed over open, and the callback is
                                    // responsible for reading and closing it.
                                    callback.onSuccess(body);
                                } else {
                                    callback.onFailure(-1, "Response Body Is Null!");
                                }
                            } catch (Exception e) {
                                // Exceptions thrown inside the callbacks also land here, so a
                                // throwing onSuccess becomes an onFailure with -1 unless its text
                                // mentions Canceled.
                                if (e.toString().contains("Canceled")) {
                                    return;
                                }
                                e.printStackTrace();
                                callback.onFailure(-1, e.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * params are added as headers rather than query parameters. Pairs with a null key or value are
     * skipped, and params itself must be non-null because its entries are read directly.
     */
    public void get(Context context, String url, Map<String, String> params, ResponseCallback callback) {
        Request.Builder builder = new Request.Builder()
                .url(url);
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                builder.addHeader(key, value);
            }
        }
        enqueue(context, builder.build(), callback);
    }

    public void post(Context context, String url, Map<String, String> params, RequestBody body, ResponseCallback callback) {
        Request.Builder builder = new Request.Builder()
                .url(url);
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                builder.addHeader(key, value);
            }
        }
        // Apart from attaching body with POST, header handling matches get.
        builder.post(body);
        enqueue(context, builder.build(), callback);
    }

    public interface ResponseCallback {

        void onSuccess(ResponseBody response);

        void onFailure(int code, String message);
    }
}
