package com.evveza.adreader.service.api;

import android.app.Activity;
import android.content.Context;

import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.bean.chapter.DLChapterResult;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.ChapterDbHelper;
import com.evveza.adreader.ui.read.readPage.paying.template.UnlockManager;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.http.base.ApiResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 章节: the download of a chapter's text (action 3) into the chapter store (ChapterDbHelper), and
 * the member and recharge pages of the pay wall.
 */
public class ChapterApi {

    private volatile static ChapterApi mApi;

    /** The pay walls met in this run ("bookId_chapterId"): the reader lays such a chapter out as its paying page. */
    private final Map<String, DLChapterPayInfo> payInfos = new ConcurrentHashMap<>();

    /** The pay wall's buy was chosen: the next chapter the reader downloads is bought with coins. */
    private volatile boolean inBuyView;

    private ChapterApi() {
    }

    public static ChapterApi instance() {
        if (mApi == null) {
            synchronized (ChapterApi.class) {
                if (mApi == null)
                    mApi = new ChapterApi();
            }
        }
        return mApi;
    }

    public void setInBuyView(boolean inBuyView) {
        this.inBuyView = inBuyView;
    }

    /**
     * 下载章节 (synchronous: call it off the main thread).
     *
     * @param preload true: a chapter fetched ahead of the reader, which never buys it
     */
    public DLChapterResult downloadChapter(Context context, int bookId, String bookName, int chapterId, boolean preload) {
        return downloadChapter(context, bookId, bookName, chapterId, preload, true);
    }

    /**
     * 下载章节并存入章节存储. Code 1: stored; 2 or 4: a pay wall, with payInfo; 0: failed.
     *
     * @param preload true: a chapter fetched ahead of the reader, which never buys it
     * @param refresh false: a chapter already stored is taken as it is, without a request
     */
    public DLChapterResult downloadChapter(Context context, int bookId, String bookName, int chapterId,
                                           boolean preload, boolean refresh) {
        DLChapterResult result = new DLChapterResult();
        if (!refresh && ChapterDbHelper.isChapterCached(context, bookId, chapterId)) {
            result.code = 1;
            return result;
        }
        boolean buy = !preload && inBuyView;
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", String.valueOf(bookId));
        params.put("bookName", bookName == null ? "" : bookName);
        params.put("chapterId", String.valueOf(chapterId));
        params.put("autoBuy", buy ? "1" : "0");
        // unlocked by a reward video within the last 24 hours
        params.put("adUnlock", UnlockManager.getInstance().isChapterUnlocked(bookId, chapterId) ? "1" : "0");
        ApiResponse response = ApiEngine.postFormSync(context, ActionUrl.getUrl(context, 3, params), params, null, false);
        if (response == null || !(response.getData() instanceof JsonObject)) {
            return result;
        }
        JsonObject data = (JsonObject) response.getData();
        if (response.getCode() == 0) {
            if (ChapterDbHelper.save(context, bookId, chapterId, data)) {
                result.code = 1;
                payInfos.remove(bookId + "_" + chapterId);
                // the purchase asked for is done
                if (buy) inBuyView = false;
            }
        } else if (response.getCode() == 2 || response.getCode() == 4) {
            JsonElement payInfo = data.get("payInfo");
            result.payInfo = payInfo == null ? null : AppUtil2.fromJson(payInfo, DLChapterPayInfo.class);
            if (result.payInfo != null) {
                result.code = response.getCode();
                payInfos.put(bookId + "_" + chapterId, result.payInfo);
            }
        }
        return result;
    }

    /**
     * The pay info of the chapter's last download when it was a pay wall; null when it was not or
     * since it was bought
     */
    public DLChapterPayInfo getPayInfo(int bookId, int chapterId) {
        return payInfos.get(bookId + "_" + chapterId);
    }

    /**
     * Opens a purchase page: type 2 the recharge page, 3 the member page; eventId goes with it as
     * the page's trace.
     */
    public void startRechargeWebView(Context context, int type, String title, String url, String eventId) {
        Activity activity = AppUtil2.getActivity(context);
        WebViewActivity.showWithTrace(activity, url, type == 3 ? "vip" : "recharge", title, eventId);
    }
}
