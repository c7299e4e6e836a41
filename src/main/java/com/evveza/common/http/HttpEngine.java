/*
 * Builds OkHttp requests for form, JSON, multipart and GET calls, and runs them either queued with
 * a listener or blocking with a SyncResponse. Async methods hand a BodyMaker to enqueue, which
 * builds the body and the routed Request inside a try, so a RuntimeException while building
 * reaches onFailure instead of the caller. Each outcome first closes the request's ApiLogBean with
 * the status (or -1) and logs it, then posts to the main thread, where cancellation is checked
 * again. Tags stored on the Request let cancel find calls in the client's dispatcher.
 */
package com.evveza.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evveza.common.YYLog;
import com.evveza.common.http.base.ApiLogBean;
import com.evveza.common.net.YYNet;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP client over one OkHttpClient. Every URL passes through YYNet.route first.
 * Async replies are read on OkHttp's threads and delivered on the main thread; a call cancelled
 * by tag delivers nothing. A null param value is sent as an empty string.
 */
public class HttpEngine {
    private static final String TAG = "HttpEngine";
    /**
     * Content type of postJsonASync bodies.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * engine.
     */
    private static volatile HttpEngine instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Async result: body is the reply text (String); log is the request's ApiLogBean. */
    public interface ASyncResponseListener {
        void onResponse(Object body, Object log);

        /** netCode is the HTTP status of a non-2xx reply, or -1 when no reply came. */
        void onFailure(int netCode, String extra, Object log);
    }

    /** Result of a blocking call. */
    public static class SyncResponse {
        private final boolean httpError;
        private final byte[] bytes;
        private final Charset charset;
        private final ApiLogBean logBean;

        SyncResponse(boolean httpError, byte[] bytes, Charset charset, ApiLogBean logBean) {
            this.httpError = httpError;
            this.bytes = bytes;
            this.charset = charset;
            this.logBean = logBean;
        }

        /** True for a transport failure or a non-2xx status. */
        public boolean isHttpError() {
            return httpError;
        }

        /** The body as text, or null when no reply came. */
        public Object getObject() {
            return bytes == null ? null : new String(bytes, charset);
        }

        /** The raw body, or null when no reply came. */
        public byte[] getBytes() {
            return bytes;
        }

        public ApiLogBean getLogBean() {
            return logBean;
        }
    }

    private HttpEngine() {
        // One client with 15 s timeouts; its dispatcher is the one cancel scans.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static HttpEngine getInstance() {
        // The first check skips the lock once the engine exists; the second, inside the lock,
        // stops two threads that both saw null from each building an engine.
        if (instance == null) {
            synchronized (HttpEngine.class) {
                if (instance == null) {
                    instance = new HttpEngine();
                }
            }
        }
        return instance;
    }

    public void postFormASyncWithTag(Context context, String tag, String url, Map<String, String> params,
                                     ApiLogBean log, ASyncResponseListener listener) {
        enqueue(tag, url, () -> formBody(params, null), log, listener);
    }

    /**
     * With isPublicParams the URL's query params (the common fields ActionUrl adds) are also
     * posted in the form, unless params has the same key.
     */
    public void postFormASync(Context context, String url, Map<String, String> params, ApiLogBean log,
                              boolean isPublicParams, ASyncResponseListener listener) {
        // Passing url makes formBody merge its query params. For example, url ?uid=7&ch=a with
        // params {ch=b} posts ch=b and uid=7.
        enqueue(null, url, () -> formBody(params, isPublicParams ? url : null), log, listener);
    }

    public void postJsonASync(Context context, String url, String json, ApiLogBean log,
                              ASyncResponseListener listener) {
        // A null json is sent as an empty body instead of failing.
        enqueue(null, url, () -> RequestBody.create(json == null ? "" : json, JSON), log, listener);
    }

    public void getASync(String url, ApiLogBean log, ASyncResponseListener listener) {
        // A null BodyMaker leaves the request without a body, so it stays a GET.
        enqueue(null, url, null, log, listener);
    }

    /**
     * Blocks the calling thread until a reply, a failure or a timeout.
     */
    public SyncResponse getSync(String url, ApiLogBean log) {
        return execute(url, null, log);
    }

    public SyncResponse postFormSync(Context context, String url, Map<String, String> params, ApiLogBean log) {
        return execute(url, formBody(params, null), log);
    }

    /**
     * Posts formMap as form-data parts and requestBody once per file name, under filePartName.
     */
    public void postMultipartASync(Context context, String url, HashMap<String, String> formMap,
                                   List<String> fileNames, RequestBody requestBody, String filePartName,
                                   ApiLogBean log, ASyncResponseListener listener) {
        enqueue(null, url, () -> {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (formMap != null) {
                for (Map.Entry<String, String> e : formMap.entrySet()) {
                    if (e.getKey() != null) {
                        builder.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    }
                }
            }
            if (requestBody != null && filePartName != null) {
                // With no file names the body is sent once as a part without a filename; otherwise
                // it is sent once per name, each reusing the same requestBody.
                if (fileNames == null || fileNames.isEmpty()) {
                    builder.addPart(MultipartBody.Part.createFormData(filePartName, null, requestBody));
                } else {
                    for (String name : fileNames) {
                        builder.addFormDataPart(filePartName, name, requestBody);
                    }
                }
            }
            return builder.build();
        }, log, listener);
    }

    /** Cancels every queued or running call posted with this tag. */
    public void cancel(String tag) {
        // Calls posted without a tag carry none to match, so a null tag cancels nothing.
        if (tag == null) return;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        // A running call that is cancelled still reaches onFailure, but deliverFailure sees
        // isCanceled and stays silent.
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    private interface BodyMaker {
        RequestBody make();
    }

    private static RequestBody formBody(Map<String, String> params, String publicParamsUrl) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null key are dropped.
                if (e.getKey() != null) {
                    builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
        }
        // HttpUrl.parse returns null for a URL it cannot parse; in that case no query params are
        // merged.
        HttpUrl httpUrl = publicParamsUrl == null ? null : HttpUrl.parse(publicParamsUrl);
        if (httpUrl != null) {
            for (String name : httpUrl.queryParameterNames()) {
                if (params == null || !params.containsKey(name)) {
                    String value = httpUrl.queryParameter(name);
                    builder.add(name, value == null ? "" : value);
                }
            }
        }
        return builder.build();
    }

    private Request buildRequest(Object tag, String url, RequestBody body) {
        // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse; enqueue
        // and execute both catch it.
        Request.Builder builder = new Request.Builder().url(YYNet.route(url));
        // Any body makes this a POST; without one the builder's default GET is used.
        if (body != null) builder.post(body);
        // The tag is stored under Object.class, which is what call.request().tag() in cancel reads
        // back.
        if (tag != null) builder.tag(tag);
        return builder.build();
    }

    private void enqueue(Object tag, String url, BodyMaker bodyMaker, ApiLogBean log, ASyncResponseListener listener) {
        final Request request;
        try {
            request = buildRequest(tag, url, bodyMaker == null ? null : bodyMaker.make());
        } catch (RuntimeException e) {
            // A malformed URL fails like a transport error.
            finish(log, -1);
            // call is null here, so deliverFailure skips the cancellation check and always
            // notifies a non-null listener.
            deliverFailure(null, listener, -1, String.valueOf(e.getMessage()), log);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(log, -1);
                deliverFailure(call, listener, -1, String.valueOf(e.getMessage()), log);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, releasing its connection.
                try (Response r = response) {
                    finish(log, r.code());
                    ResponseBody body = r.body();
                    // The body is read fully here on OkHttp's thread, so the main-thread callback
                    // only gets the finished String.
                    String text = body == null ? "" : body.string();
                    if (!r.isSuccessful()) {
                        // The reason phrase becomes the message, or the body text when the phrase
                        // is empty (HTTP/2 sends none). For example, a 500 with no phrase passes
                        // its body.
                        deliverFailure(call, listener, r.code(), r.message().isEmpty() ? text : r.message(), log);
                        return;
                    }
                    mainHandler.post(() -> {
                        // Checked again on the main thread, because cancel can run between reading
                        // the reply and this post.
                        if (listener != null && !call.isCanceled()) listener.onResponse(text, log);
                    });
                } catch (IOException e) {
                    // finish has already recorded the status code, so the log keeps that code
                    // while the listener gets -1.
                    deliverFailure(call, listener, -1, String.valueOf(e.getMessage()), log);
                }
            }
        });
    }

    private void deliverFailure(Call call, ASyncResponseListener listener, int code, String msg, ApiLogBean log) {
        mainHandler.post(() -> {
            // A cancelled call delivers nothing, so a page that cancels its tag gets no callback
            // afterwards.
            if (listener != null && (call == null || !call.isCanceled())) listener.onFailure(code, msg, log);
        });
    }

    private SyncResponse execute(String url, RequestBody body, ApiLogBean log) {
        // buildRequest runs in the resource expression, so a malformed URL is caught below like an
        // I/O failure.
        try (Response r = client.newCall(buildRequest(null, url, body)).execute()) {
            finish(log, r.code());
            ResponseBody rb = r.body();
            // A reply without a body becomes an empty array, so getObject returns "" rather than
            // null.
            byte[] bytes = rb == null ? new byte[0] : rb.bytes();
            MediaType type = rb == null ? null : rb.contentType();
            // type.charset falls back to UTF-8 when the content type names no charset.
            Charset charset = type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8);
            return new SyncResponse(!r.isSuccessful(), bytes, charset, log);
        } catch (IOException | RuntimeException e) {
            finish(log, -1);
            // Null bytes mark that no reply came; getObject and getBytes both report that as null.
            return new SyncResponse(true, null, StandardCharsets.UTF_8, log);
        }
    }

    private static void finish(ApiLogBean log, int code) {
        // Requests sent without an ApiLogBean are neither finished nor logged.
        if (log == null) return;
        log.finish(code);
        YYLog.logD(TAG, log.toString());
    }
}
