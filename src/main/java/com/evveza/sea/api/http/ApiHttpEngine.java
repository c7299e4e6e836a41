/*
 * Turns parameters into URLs or OkHttp bodies and sends requests through the HttpClient singleton.
 * get and post hand the raw ResponseBody to a RequestCallback. getAs and postAs instead parse the
 * reply into a JsonResponse subtype, wrap each item in a NativeAdBase subtype bound to an
 * ApiBaseResponse subtype, and report a list or an error code through ListCallback. requestLocalAd
 * feeds the same ListCallback from the local ad loader instead of the network. The network
 * callbacks read ApiManager.config.debug, so ApiManager.init must have set the config first.
 */
package com.evveza.sea.api.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import annotation.NotNull;

import com.evveza.sea.api.ApiManager;
import com.evveza.sea.api.control.ControlConfig;
import com.evveza.sea.api.nativeAd.NativeAdBase;
import com.evveza.sea.api.partener.lad.response.LadResponseInfo;
import com.evveza.sea.api.partener.lad.response.LeadAdResponse;
import com.evveza.sea.api.partener.lad.response.LeadAdWrapper;
import com.evveza.sea.api.response.JsonResponse;
import com.evveza.sea.api.response.PriceConfig;
import com.evveza.sea.api.response.ResponseData;
import com.evveza.sea.api.response.basics.base.ApiBaseResponse;
import com.evveza.sea.local.ad.LocalAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.FormBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class ApiHttpEngine {

    static final String TAG = "ApiHttpEngine";

    /**
     * Joins the entries whose key is non-null and whose value is non-empty as key=value pairs
     * separated by '&', then appends them after '?'. For example, url "/ad" with {a:"1", b:""}
     * builds "&a=1", drops the leading '&' and returns "/ad?a=1". A null or empty map, or one in
     * which every entry is skipped, returns url unchanged.
     */
    public static String appendParams(String url, Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key == null || TextUtils.isEmpty(value)) {
                    continue;
                }
                builder.append("&")
                        .append(key)
                        .append("=")
                        .append(value);
            }

            String str = builder.toString();
            if (str != null && !TextUtils.isEmpty(str)) {
                // substring(1) removes the '&' written before the first pair.
                url = url + "?" + str.substring(1);
            }
        }
        return url;
    }

    /**
     * The listener is called from OkHttp's callback thread, not the caller's thread. HttpClient
     * sends params as request headers rather than query parameters, and it passes failures as -1
     * or the HTTP status.
     */
    public static void get(Context context, String url, Map<String, String> params, @NotNull RequestCallback listener) {
        HttpClient.getInstance().get(context, url, params, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseBody response) {
                if (ApiManager.config.debug) {
                    Log.d(TAG, "请求成功，请求地址: " + url);
                }
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (ApiManager.config.debug) {
                    Log.d(TAG, "请求失败 错误码: " + code + " 错误信息: " + msg + " 请求地址: " + url);
                }
                listener.onFailure(code, msg);
            }
        });
    }

    /**
     * Unlike appendParams, only null keys or null values are skipped, so an empty-string value is
     * still sent as an empty form field.
     */
    public static FormBody buildFormBody(Map<String, String> map) {
        FormBody.Builder body = new FormBody.Builder();
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key == null || value == null) {
                    continue;
                }
                body.add(key, value);
            }
        }
        return body.build();
    }

    public static RequestBody jsonBody(String json) {
        return RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
    }

    /**
     * The three body helpers differ only in the media type they attach, and gzipBody can wrap any
     * of them.
     */
    public static RequestBody protobufBody(byte[] data) {
        return RequestBody.create(MediaType.get("application/x-protobuf;charset=UTF-8"), data);
    }

    public static RequestBody octetBody(byte[] data) {
        return RequestBody.create(MediaType.get("application/octet-stream;charset=UTF-8"), data);
    }

    /**
     * Compresses while OkHttp writes the request: the wrapped body is gzipped straight into the
     * outgoing sink, and its media type is reported unchanged.
     */
    public static RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(@NonNull BufferedSink bufferedSink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(bufferedSink));
                body.writeTo(gzipSink);
                // close finishes the deflater and writes the gzip trailer; without it the server
                // would receive an incomplete gzip stream.
                gzipSink.close();
            }

            // The compressed size is not known before writing.
            @Override
            public long contentLength() {
                return -1;
            }
        };
    }

    /**
     * Follows the same flow as get but sends body with POST; params still become headers.
     */
    public static void post(Context context, String url, Map<String, String> params, RequestBody body, @NotNull RequestCallback listener) {
        HttpClient.getInstance().post(context, url, params, body, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseBody response) {
                if (ApiManager.config.debug) {
                    Log.d(TAG, "请求成功，请求地址: " + url);
                }
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (ApiManager.config.debug) {
                    Log.d(TAG, "请求失败 错误码: " + code + " 错误信息: " + msg + " 请求地址: " + url);
                }
                listener.onFailure(code, msg);
            }
        });
    }

    /**
     * Parses the reply into a new responseClass and wraps each usable item in a new nativeAdClass
     * and adResponseClass. The error codes are: -100812 when the parse is empty, the server's code
     * when hasMore is false, -100813 when there is no list or every item is null, -100816 when
     * no usable item is left, and -100814 for any exception. All three classes need no-arg
     * constructors for newInstance.
     */
    public static <B extends ResponseData, T, M extends JsonResponse<B, T>, N extends NativeAdBase<B, T>, R extends ApiBaseResponse> void getAs(Context context,
                                                                                                                                                String url,
                                                                                                                                                Map<String, String> params,
                                                                                                                                                Class<M> responseClass,
                                                                                                                                                Class<N> nativeAdClass,
                                                                                                                                                Class<R> adResponseClass,
                                                                                                                                                @NotNull String requestId,
                                                                                                                                                @NotNull ControlConfig config,
                                                                                                                                                @NotNull PriceConfig priceConfig,
                                                                                                                                                @NotNull ListCallback<R, M> listener) {
        // params go out as headers and are also handed to every NativeAdBase.init, so each item
        // sees the same values that were sent.
        HttpClient.getInstance().get(context, url, params, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseBody response) {
                if (ApiManager.config.debug) {
                    Log.d(TAG, "Get请求成功，请求地址: " + url);
                }
                // The whole parse and wrap sequence sits in one try, so any exception from it is
                // turned into -100814.
                try {
                    // A fresh response object is created for every reply, which is why
                    // responseClass needs an accessible no-arg constructor.
                    JsonResponse<B, T> jsonResponse = responseClass.newInstance();
                    jsonResponse.parseBody(response);
                    if (jsonResponse.isEmpty()) {
                        if (ApiManager.config.debug) {
                            Log.d(TAG, "Get返回对象解析为Null 请求Id: " + requestId);
                        }
                        listener.onError((M)jsonResponse, -100812, "json to object is null");
                        return;
                    }
                    // This is the only branch that forwards the server's own code and message
                    // instead of a local code.
                    if (!jsonResponse.hasMore()) {
                        if (ApiManager.config.debug) {
                            Log.d(TAG, "Get返回数据中isSuccess值为false 请求Id: " + requestId);
                        }
                        listener.onError((M)jsonResponse, jsonResponse.getCode(), jsonResponse.getMessage());
                        return;
                    }
                    // A null list returns here, while an empty list goes on to the count check
                    // after the loop.
                    List<T> dataList = jsonResponse.getList();
                    if (dataList == null) {
                        listener.onError((M)jsonResponse, -100813, "data bean is null");
                        return;
                    }
                    List<R> responseList = new ArrayList<>();
                    // Only the size of this list is used, as a count of null items.
                    List<Integer> dataBeanNullCount = new ArrayList<>();
                    for (T t : dataList) {
                        if (t == null) {
                            if (ApiManager.config.debug) {
                                Log.d(TAG, "Get返回数据中实际数据Bean为Null 请求Id: " + requestId);
                            }
                            dataBeanNullCount.add(1);
                            continue;
                        }
                        // Each non-null item gets its own N, initialised with the reply's getData,
                        // the item itself, the slot config, the price config, requestId and
                        // params.
                        N nativeAd = nativeAdClass.newInstance();
                        nativeAd.init(jsonResponse.getData(), t, config, priceConfig, requestId, params);
                        // Items with material type 0 are dropped with only a debug log. They count
                        // neither as null nor as results, which is why the checks after the loop
                        // need both counts.
                        if (nativeAd.getMaterialType() == 0) {
                            if (ApiManager.config.debug) {
                                Log.d(TAG, "Get返回无素材类型广告 请求Id: " + requestId);
                            }
                        } else {
                            R adResponse = adResponseClass.newInstance();
                            adResponse.bindAd(nativeAd);
                            // The response object carries its bound ad, and these objects are what
                            // onSuccess receives.
                            responseList.add(adResponse);
                        }
                    }
                    // An empty list also lands here, since 0 == 0. Mixed drops that leave no item,
                    // e.g. 1 null and 2 of type 0, get -100816.
                    if (dataBeanNullCount.size() == dataList.size()) {
                        listener.onError((M)jsonResponse, -100813, "data bean is null");
                        return;
                    }
                    // This is reached only when at least one item was non-null, so it means every
                    // non-null item had material type 0.
                    if (responseList.isEmpty()) {
                        listener.onError((M)jsonResponse, -100816, "no_material_ad");
                        return;
                    }
                    // onSuccess therefore always receives a non-empty list in the reply's order,
                    // with dropped items left out.
                    listener.onSuccess(responseList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions from parseBody, init or bindAd also land here with the same code
                    // and message, and the parsed reply is not passed on.
                    listener.onError(null, -100814, "newInstance exception");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (ApiManager.config.debug) {
                    Log.d(TAG, "Get请求失败 错误码: " + code + " 错误信息: " + msg + " 请求Id: " + requestId);
                }
                // Transport failures pass on HttpClient's code (-1 or an HTTP status) with no
                // parsed response.
                listener.onError(null, code, msg);
            }
        });
    }

    /**
     * Mirrors getAs step for step with the same error codes, but sends body by POST and counts
     * null items in an int.
     */
    public static <B extends ResponseData, T, M extends JsonResponse<B, T>, N extends NativeAdBase<B, T>, R extends ApiBaseResponse> void postAs(Context context,
                                                                                                                                                 String url,
                                                                                                                                                 Map<String, String> params,
                                                                                                                                                 RequestBody body,
                                                                                                                                                 Class<M> responseClass,
                                                                                                                                                 Class<N> nativeAdClass,
                                                                                                                                                 Class<R> adResponseClass,
                                                                                                                                                 @NotNull String requestId,
                                                                                                                                                 @NotNull ControlConfig config,
                                                                                                                                                 @NotNull PriceConfig priceConfig,
                                                                                                                                                 @NotNull ListCallback<R, M> listener) {
        HttpClient.getInstance().post(context, url, params, body, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(ResponseBody response) {
                if (ApiManager.config.debug) {
                    Log.d(TAG, "Post请求成功，请求地址: " + url);
                }
                try {
                    JsonResponse<B, T> jsonResponse = responseClass.newInstance();
                    jsonResponse.parseBody(response);
                    if (jsonResponse.isEmpty()) {
                        if (ApiManager.config.debug) {
                            Log.d(TAG, "Post返回对象解析为Null 请求Id: " + requestId);
                        }
                        listener.onError((M)jsonResponse, -100812, "json to object is null");
                        return;
                    }
                    if (!jsonResponse.hasMore()) {
                        if (ApiManager.config.debug) {
                            Log.d(TAG, "Post返回数据中isSuccess值为false 请求Id: " + requestId);
                        }
                        listener.onError((M)jsonResponse, jsonResponse.getCode(), jsonResponse.getMessage());
                        return;
                    }
                    List<T> dataList = jsonResponse.getList();
                    if (dataList == null) {
                        listener.onError((M)jsonResponse, -100813, "data bean is null");
                        return;
                    }
                    List<R> responseList = new ArrayList<>();
                    int dataBeanNullCount = 0;
                    for (T t : dataList) {
                        if (t == null) {
                            if (ApiManager.config.debug) {
                                Log.d(TAG, "Post返回数据中实际数据Bean为Null 请求Id: " + requestId);
                            }
                            dataBeanNullCount++;
                            continue;
                        }
                        N nativeAd = nativeAdClass.newInstance();
                        nativeAd.init(jsonResponse.getData(), t, config, priceConfig, requestId, params);
                        if (nativeAd.getMaterialType() == 0) {
                            if (ApiManager.config.debug) {
                                Log.d(TAG, "Post返回无素材类型广告 请求Id: " + requestId);
                            }
                        } else {
                            R adResponse = adResponseClass.newInstance();
                            adResponse.bindAd(nativeAd);
                            responseList.add(adResponse);
                        }
                    }
                    // For example, a list of [null, item of type 0, usable item] gives a count of
                    // 1 against a size of 3 and one response, so onSuccess receives a one-element
                    // list.
                    if (dataBeanNullCount == dataList.size()) {
                        listener.onError((M) jsonResponse, -100813, "data bean is null");
                        return;
                    }
                    if (responseList.isEmpty()) {
                        listener.onError((M) jsonResponse, -100816, "no_material_ad");
                        return;
                    }
                    listener.onSuccess(responseList);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(null, -100814, "newInstance exception");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (ApiManager.config.debug) {
                    Log.d(TAG, "Post请求失败 错误码: " + code + " 错误信息: " + msg + " 请求地址: " + url);
                }
                // Unlike getAs, this failure log carries the url instead of requestId.
                listener.onError(null, code, msg);
            }
        });
    }

    /**
     * Loads an ad from the local loader instead of the network and reports it through the same
     * ListCallback shape as getAs, with LeadAdResponse as the type given to onError.
     */
    public static <R extends ApiBaseResponse> void requestLocalAd(Map<String, String> params,
                                                                  localrequest.LocalAdRequest localAdRequest,
                                                                  Class<R> adResponseClass,
                                                                  @NotNull String requestId,
                                                                  @NotNull ControlConfig config,
                                                                  @NotNull PriceConfig priceConfig,
                                                                  @NotNull ListCallback<R, LeadAdResponse> listener) {
        // config.extra must be set, because its data is copied into the local request params
        // before loading starts.
        localAdRequest.params.setExtra(config.extra.data);
        com.evveza.sea.local.LocalAdLoader.load(localAdRequest.params, new com.evveza.sea.local.LocalAdCallback() {
            @Override
            public void onError(int code, String msg) {
                // Loader errors pass through unchanged with a null response.
                listener.onError(null, code, msg);
            }

            @Override
            public void onLoaded(com.evveza.sea.local.ad.LocalAd localAd) {
                try {
                    // The single loaded ad is stored in a new LeadAdResponse, whose getData and
                    // getList then feed the wrapping loop below.
                    LeadAdResponse leadAdResponse = new LeadAdResponse();
                    leadAdResponse.setAd(localAd);
                    LadResponseInfo data = leadAdResponse.getData();
                    List<LocalAd> dataList = leadAdResponse.getList();
                    if (dataList == null) {
                        listener.onError(leadAdResponse, -100813, "data bean is null");
                        return;
                    }
                    List<R> responseList = new ArrayList<>();
                    // There are no null or material-type checks here: every listed ad is wrapped
                    // in a new LeadAdWrapper and bound to a new R.
                    for (LocalAd t : dataList) {
                        LeadAdWrapper nativeAd = new LeadAdWrapper();
                        nativeAd.init(data, t, config, priceConfig, requestId, params);
                        R adResponse = adResponseClass.newInstance();
                        adResponse.bindAd(nativeAd);
                        responseList.add(adResponse);
                    }
                    // If getList returns an empty list, onSuccess receives an empty list, unlike
                    // in getAs.
                    listener.onSuccess(responseList);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError(null, -100814, "newInstance exception");
                }
            }
        });
    }

    /**
     * Raw-body callback used by get and post; the body given to onSuccess comes straight from
     * HttpClient, still unread.
     */
    public interface RequestCallback {

        void onSuccess(ResponseBody response);

        void onFailure(int code, String message);
    }

    /**
     * T is the bound ad response type and M the parsed reply. onError receives a null M on
     * transport failures and on exceptions.
     */
    public interface ListCallback<T, M> {

        void onSuccess(List<T> list);

        void onError(M response, int code, String message);
    }
}
