/*
 * Wraps HttpEngine requests so that backend replies are parsed into ApiResponse and passed through
 * shared post-processing before callers see them. Most async methods optionally show a progress
 * Dialog on the UI thread, send the request, dismiss the dialog, parse the body with parseOrFail,
 * and route the result through asyncResponseHandle. The sync methods do the same inline on the
 * calling thread and return the ApiResponse or the raw bytes. Post-processing records each parsed
 * reply's ip with YYNet against its URL. Code 6 switches the stored account to the UserInfo in the
 * data, and code 256 shows a notice built from CancelUser data. Network failures are forwarded to
 * the listener's onFailure unchanged.
 */
package com.evveza.adreader.service.api.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.user.CancelUser;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.YYHandler;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiLogBean;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.net.YYNet;

import notice.NoticeDialogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.UserInfo;

import okhttp3.RequestBody;

public class ApiEngine {


    public static final String TAG = "ApiEngine";

    /** The reply parsed into ApiResponse, or null after the listener got onFailure(-1) for a body that does not parse. */
    private static ApiResponse parseOrFail(Object bodyString, ApiListener listener) {
        // The body is cast to String before parsing, so every HttpEngine callback routed here is
        // expected to deliver a String body.
        ApiResponse apiResponse = AppUtil2.parseJson((String) bodyString, ApiResponse.class);
        if (apiResponse == null && listener != null) {
            listener.onFailure(-1, "response parse error");
        }
        return apiResponse;
    }

    /**
     * Shared post-processing for async replies. Code 6 replaces the stored account with the
     * UserInfo in the data, passing 501, and still notifies the listener. Code 256 only shows a
     * notice built from the CancelUser title, content and a path appended to a fixed host, and the
     * listener gets no callback at all. Every other code, success or error, goes straight to the
     * listener.
     */
    private static void asyncResponseHandle(String url,  ApiListener listener, ApiResponse apiResponse) {
        YYNet.setIp(url, apiResponse.getIp());
        if (apiResponse.getCode() == 6) {
            UserInfo userInfo = AppUtil2.parseDataToBean(apiResponse.getData(), UserInfo.class);
            if (userInfo != null)
                AppSettingsStore.switchAccount(userInfo, 501);

            if (listener != null) {
                listener.onResponse(apiResponse);
            }
        } else if (apiResponse.getCode() == 256) {
            final CancelUser cancelUser = AppUtil2.parseDataToBean(apiResponse.getData(), CancelUser.class);
            if (cancelUser != null) {
                NoticeDialogManager.getInstance().showNotice(cancelUser.getTitle(), cancelUser.getContent(), "https://hw-reader2.reader.yueyouxs.com"+cancelUser.getUrl());
            }
        } else {
            if (listener != null) {
                listener.onResponse(apiResponse);
            }
        }
    }

    /**
     * The sync counterpart of asyncResponseHandle, with the same IP recording and the same
     * handling of codes 6 and 256. It has no listener because the caller reads the returned
     * ApiResponse itself. That caller also still receives the reply for code 256.
     */
    private static void syncResponseHandle(String url, ApiResponse apiResponse, Object log, boolean showTip) {
        YYNet.setIp(url, apiResponse.getIp());
        if (apiResponse.getCode() == 6) {
            UserInfo userInfo = AppUtil2.parseDataToBean(apiResponse.getData(), UserInfo.class);
            if (userInfo != null)
                AppSettingsStore.switchAccount(userInfo, 501);
        } else if (apiResponse.getCode() == 256) {
            final CancelUser cancelUser = AppUtil2.parseDataToBean(apiResponse.getData(), CancelUser.class);
            if (cancelUser != null) {
                NoticeDialogManager.getInstance().showNotice(cancelUser.getTitle(), cancelUser.getContent(), "https://hw-reader2.reader.yueyouxs.com"+cancelUser.getUrl());
            }
        }
    }

    /**
     * Works like postFormASync but passes a tag through to HttpEngine, uses the application
     * context instead of a caller's, and has no progress dialog. Unparseable bodies and network
     * failures both reach the listener's onFailure.
     */
    public static void postFormASyncWithTag(String tag, final String url, final Map<String, String> params, final ApiListener apiListener, boolean showTip) {
        // The log bean records the url and params and travels with the request into HttpEngine,
        // which hands it back as logObject.
        final ApiLogBean log = new ApiLogBean(url, params);

        HttpEngine.getInstance().postFormASyncWithTag(EvveZaApplication.getContext(), tag, url, params, log, new HttpEngine.ASyncResponseListener() {
            @Override
            public void onResponse(Object bodyString, Object logObject) {
                // A body that does not parse is reported to the listener through onFailure.
                ApiResponse apiResponse = parseOrFail(bodyString, apiListener);
                if (apiResponse == null)
                    return;

                asyncResponseHandle(url, apiListener, apiResponse);
            }

            @Override
            public void onFailure(int netCode, String extra, Object logObject) {
                if (apiListener != null) {
                    apiListener.onFailure(netCode, extra);
                }
            }
        });
    }

    /**
     * Convenience overload that sends isPublicParams as false. Every call in UserApi goes through
     * this overload.
     */
    public static void postFormASync(Context context, final String url, final Map<String, String> params,
                                     final ApiListener apiListener, final Dialog process, boolean showTip) {
        ApiEngine.postFormASync(
                context,
                url,
                params,
                apiListener,
                process,
                showTip,
                false
        );
    }

    /**
     * The dialog is shown only when the context is an Activity that is not finishing. The same
     * check is repeated before each dismiss because the activity may finish while the request is
     * in flight. show and dismiss are posted through YYHandler so they run on the UI thread
     * whichever thread invokes the callback.
     */
    public static void postFormASync(final Context context, final String url, final Map<String, String> params,
                                     final ApiListener apiListener, final Dialog process, boolean showTip, boolean isPublicParams) {
        if (process != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            YYHandler.getInstance().runOnUi(() -> process.show());
        }
        final ApiLogBean log = new ApiLogBean(url, params);
        HttpEngine.getInstance().postFormASync(context, url, params, log, isPublicParams, new HttpEngine.ASyncResponseListener() {
            @Override
            public void onResponse(Object bodyString, Object logObject) {
                // Dismissing before parsing means the dialog closes even when the body fails to
                // parse and the listener gets onFailure(-1).
                if (process != null) {
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        YYHandler.getInstance().runOnUi(() -> process.dismiss());
                    }
                }
                ApiResponse apiResponse = parseOrFail(bodyString, apiListener);
                if (apiResponse == null)
                    return;
                asyncResponseHandle(url, apiListener, apiResponse);
            }

            @Override
            public void onFailure(int netCode, String extra, Object logObject) {
                // On failure the listener runs before the dismiss, which is the reverse of the
                // order on the success path.
                if (apiListener != null) {
                    apiListener.onFailure(netCode, extra);
                }

                if (process != null) {
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        YYHandler.getInstance().runOnUi(() -> process.dismiss());
                    }
                }
            }
        });
    }

    /**
     * Sends the raw JSON string as the request body. The params map, holding the JSON under the
     * key JSON, is built only to feed the log bean.
     */
    public static void postJsonASync(final Context context, final String url, final String json,
                                     final ApiListener apiListener, final Dialog process, boolean showTip) {
        if (process != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            YYHandler.getInstance().runOnUi(() -> process.show());
        }
        Map<String, String> params = new HashMap<>();
        params.put("JSON", json);
        final ApiLogBean log = new ApiLogBean(url, params);
        HttpEngine.getInstance().postJsonASync(context, url, json, log, new HttpEngine.ASyncResponseListener() {
            @Override
            public void onResponse(Object bodyString, Object logObject) {
                if (process != null) {
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        YYHandler.getInstance().runOnUi(() -> process.dismiss());
                    }
                }
                ApiResponse apiResponse = parseOrFail(bodyString, apiListener);
                if (apiResponse == null)
                    return;

                asyncResponseHandle(url, apiListener, apiResponse);
            }

            @Override
            public void onFailure(int netCode, String extra, Object logObject) {
                if (apiListener != null) {
                    apiListener.onFailure(netCode, extra);
                }
                if (process != null) {
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        YYHandler.getInstance().runOnUi(() -> process.dismiss());
                    }
                }
            }
        });
    }

    /**
     * Plain GET with no dialog and no context. Replies still go through asyncResponseHandle, so
     * codes 6 and 256 have the same side effects here.
     */
    public static void getASync(final String url, final ApiListener apiListener) {
        final ApiLogBean log = new ApiLogBean(url, new HashMap<>());
        HttpEngine.getInstance().getASync(url, log, new HttpEngine.ASyncResponseListener() {
            @Override
            public void onResponse(Object bodyString, Object logObject) {
                ApiResponse apiResponse = parseOrFail(bodyString, apiListener);
                if (apiResponse == null)
                    return;
                asyncResponseHandle(url, apiListener, apiResponse);
            }

            @Override
            public void onFailure(int netCode, String extra, Object logObject) {
                if (apiListener != null)
                    apiListener.onFailure(netCode, extra);
            }
        });
    }

    /**
     * Runs the GET on the calling thread and returns the parsed reply or null. Dialog show and
     * dismiss are still posted to the UI thread.
     */
    public static ApiResponse getSync(Context context, String url,
                                      final Dialog process, boolean showTip) {
        if (process != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            YYHandler.getInstance().runOnUi(() -> process.show());
        }

        final ApiLogBean log = new ApiLogBean(url, new HashMap<>());
        HttpEngine.SyncResponse syncResponse = HttpEngine.getInstance().getSync(url, log);

        if (process != null) {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                YYHandler.getInstance().runOnUi(() -> process.dismiss());
            }
        }

        // null is returned for an HTTP error only when showTip is true. With showTip false the
        // error body is still parsed, and a body that parses is returned like any other reply.
        if (syncResponse.isHttpError() && showTip)
            return null;

        ApiResponse apiResponse = AppUtil2.parseJson((String) syncResponse.getObject(), ApiResponse.class);
        // Unlike the async paths, a parse failure is reported only by this null return, with no
        // failure code.
        if (apiResponse == null)
            return null;

        // The side effects for codes 6 and 256 run before the reply is returned. The caller
        // therefore sees the account already switched or the notice already requested.
        syncResponseHandle(url, apiResponse, syncResponse.getLogBean(), showTip);

        return apiResponse;

    }

    /**
     * Uses the same request and dialog handling as getSync but returns the raw bytes. No parsing
     * or post-processing happens, so no IP is recorded and reply codes are not inspected.
     */
    public static byte[] getSyncBytes(Context context, String url,
                                      final Dialog process, boolean showTip) {
        if (process != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            YYHandler.getInstance().runOnUi(() -> process.show());
        }

        final ApiLogBean log = new ApiLogBean(url, new HashMap<>());
        HttpEngine.SyncResponse syncResponse = HttpEngine.getInstance().getSync(url, log);

        if (process != null) {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                YYHandler.getInstance().runOnUi(() -> process.dismiss());
            }
        }

        if (syncResponse.isHttpError() && showTip)
            return null;

        return syncResponse.getBytes();
    }

    /**
     * Blocking form post that follows the same steps as getSync: show the dialog, send, dismiss,
     * apply the showTip-gated HTTP error check, parse, post-process, and return the reply or null.
     */
    public static ApiResponse postFormSync(Context context, final String url, final Map<String, String> params,
                                           final Dialog process, boolean showTip) {
        if (process != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            YYHandler.getInstance().runOnUi(() -> process.show());
        }

        final ApiLogBean log = new ApiLogBean(url, params);
        HttpEngine.SyncResponse syncResponse =
                HttpEngine.getInstance().postFormSync(context, url, params, log);

        if (process != null) {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                YYHandler.getInstance().runOnUi(() -> process.dismiss());
            }
        }

        if (syncResponse.isHttpError() && showTip)
            return null;

        ApiResponse apiResponse = AppUtil2.parseJson((String) syncResponse.getObject(), ApiResponse.class);

        if (apiResponse == null)
            return null;

        syncResponseHandle(url, apiResponse, syncResponse.getLogBean(), showTip);

        return apiResponse;
    }

    /**
     * Multipart upload. formMap is logged as the params, and fileNames, requestBody and
     * filePartName are handed to HttpEngine to build the file part. The reply takes the same
     * dialog, parse and post-processing path as postFormASync.
     */
    public static void postMultipartASync(Context context, String url, HashMap<String, String> formMap,
                                          List<String> fileNames, RequestBody requestBody, String filePartName,
                                          final ApiListener apiListener, final Dialog process, boolean showTip) {
        if (process != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            YYHandler.getInstance().runOnUi(() -> process.show());
        }

        final ApiLogBean log = new ApiLogBean(url, formMap);
        HttpEngine.getInstance().postMultipartASync(context, url, formMap, fileNames, requestBody, filePartName, log, new HttpEngine.ASyncResponseListener() {
            @Override
            public void onResponse(Object bodyString, Object logObject) {
                if (process != null) {
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        YYHandler.getInstance().runOnUi(() -> process.dismiss());
                    }
                }
                // As with the other async calls, an unparseable body reaches the listener's
                // onFailure, after the dialog has been dismissed.
                ApiResponse apiResponse = parseOrFail(bodyString, apiListener);
                if (apiResponse == null)
                    return;
                asyncResponseHandle(url, apiListener, apiResponse);
            }

            @Override
            public void onFailure(int netCode, String extra, Object logObject) {
                if (apiListener != null) {
                    apiListener.onFailure(netCode, extra);
                }

                if (process != null) {
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        YYHandler.getInstance().runOnUi(() -> process.dismiss());
                    }
                }
            }
        });
    }

}
