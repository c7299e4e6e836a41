/*
 * Three asynchronous config fetches, actions 206, 207 and 208, each a form post through ApiEngine
 * to a url from ActionUrl.getUrl, which signs over the posted fields. Results go to the caller's
 * listener and no tip is shown. One lazily created instance is shared.
 */
package com.evveza.adreader.service.api;

import android.content.Context;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.common.http.base.ApiListener;

import java.util.HashMap;

/**
 * Reading-related configs from the server.
 */
public class ReadApi {

    private volatile static ReadApi mApi;

    private ReadApi() {
    }

    public static ReadApi instance() {
        if (mApi == null) {
            synchronized (ReadApi.class) {
                // The volatile field plus this check under the class lock make racing first
                // callers share one instance.
                if (mApi == null)
                    mApi = new ReadApi();
            }
        }
        return mApi;
    }

    /**
     * 用户阅读任务配置: data is UserReadCfg (coinExchange, acct).
     */
    public void getUserReadTaskConfig(ApiListener listener) {
        // Uses the application context, so callers need none of their own.
        Context context = EvveZaApplication.getContext();
        // The map stays empty, so the signature covers only the common query fields and ts.
        HashMap<String, String> params = new HashMap<>();
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 206, params), params, listener, null, false);
    }

    /**
     * 听书按钮配置: data is TtsBtnConfigBean.
     */
    public void getTTSConfig(Context context, ApiListener listener) {
        HashMap<String, String> params = new HashMap<>();
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 207, params), params, listener, null, false);
    }

    /**
     * Extra reading-task (ad) config for the reader's age and sex, optionally for a book/chapter.
     */
    public void getTaskReadExtr(int age, int bookId, int chapterId, int sex, ApiListener listener) {
        Context context = EvveZaApplication.getContext();
        HashMap<String, String> params = new HashMap<>();
        params.put("age", String.valueOf(age));
        // bookId and chapterId are always sent, whatever their value, so callers without a book
        // still pass some number.
        params.put("bookId", String.valueOf(bookId));
        params.put("chapterId", String.valueOf(chapterId));
        params.put("sex", String.valueOf(sex));
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 208, params), params, listener, null, false);
    }
}
