/*
 * Reads a deep link string stored under "deeplink" in the SharedPreferences that configure
 * supplies, polling it on the IO dispatcher until DeepLinkParser yields AttributionData. fetch
 * runs the first read at once. Each miss goes to scheduleRetry, which queues another read after
 * 1000 ms, up to ten times, and then reports null with count 10. configure must run before fetch,
 * because without prefs the first read returns without calling back.
 */
package com.evveza.adreader.deeplink.platform;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;
import com.evveza.adreader.deeplink.AttributionData;
import com.evveza.adreader.deeplink.DeepLinkCallback;
import com.evveza.adreader.deeplink.DeepLinkParser;
import com.evveza.common.YYLog;

public class GoogleFetcher implements DeepLinkPlatform {

    public static final String PLATFORM_NAME = "Google";
    // 所需执行的重试间隔时间（毫秒）
    private final int[] retryIntervals = { 1000, 1000, 1000, 1000, 1000,
            1000, 1000, 1000, 1000, 1000 };
    // 当前重试次数
    private int retryCount = 0;
    /**
     * Also acts as a stop flag: scheduleRetry clears it when the retries run out, and a queued
     * read that finds it null returns without calling back.
     */
    private SharedPreferences prefs;
    private DeepLinkCallback callback;

    private void notifyResult(AttributionData data, int count) {
        YYLog.logD("link_test", "【" + PLATFORM_NAME + "】回调通知结果 --- retryCount:" + count + " data : " + data);
        // Reads the field once so that release nulling it between the check and the call cannot
        // cause a NullPointerException.
        DeepLinkCallback listener = this.callback;
        if (listener != null) {
            listener.onFetchResult(data, count, PLATFORM_NAME);
        }
    }

    @Override
    public void configure(DeepLinkConfig config) {
        if (config != null) {
            this.prefs = config.getPrefs();
        }
    }

    @Override
    public void fetch(DeepLinkCallback callback) {
        this.callback = callback;
        YYLog.logE("link_test", "【" + PLATFORM_NAME + "】开始获取" + PLATFORM_NAME + "深链接 ------- ");
        Coroutine.execute(Dispatcher.IO, this::fetchFromPrefs);
    }

    /**
     * Returns null for a null or empty string and for any exception from Uri.parse; the raw text
     * is logged before parsing.
     */
    private Uri parseUri(String deepLinkStr) {
        Uri uri = null;
        if (!TextUtils.isEmpty(deepLinkStr)) {
            YYLog.logE("link_test", "深链接原始数据：" + deepLinkStr);
            try {
                uri = Uri.parse(deepLinkStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    private void fetchFromPrefs() {
        if (prefs == null) {
            return;
        }
        // First read; a hit reports count 0.
        String deepLinkStr = prefs.getString("deeplink",
                null);
        Uri uri = parseUri(deepLinkStr);
        AttributionData data = DeepLinkParser.parseFromUri(uri);
        if (data != null) {
            YYLog.logE("link_test", "【" + PLATFORM_NAME + "】成功获取到获取深链接");
            notifyResult(data, 0);
        } else {
            YYLog.logE("link_test", "【" + PLATFORM_NAME + "】未获取到获取深链接 ");
            scheduleRetry();
        }
    }

    private synchronized void scheduleRetry() {
        // Trace: 0 becomes 1 and waits retryIntervals[0] = 1000 ms; after the tenth miss
        // retryCount is 10, so prefs is dropped and null is reported with count 10.
        if (retryCount >= retryIntervals.length) {
            prefs = null;
            notifyResult(null, retryCount);
            return;
        }
        retryCount++;
        long delay = retryIntervals[retryCount - 1];
        YYLog.logD("link_test", "【" + PLATFORM_NAME + "】" + delay + "ms后进行第" + retryCount + "次尝试");
        Coroutine.executeDelay(Dispatcher.IO, new Runnable() {
            @Override
            public void run() {
                // Repeats fetchFromPrefs's read but reports retryCount, which is read when the
                // Runnable runs.
                YYLog.logD("link_test", "【" + PLATFORM_NAME + "】开始第" + retryCount + "次尝试");
                if (prefs == null) {
                    YYLog.logD("link_test", "【" + PLATFORM_NAME + "】preferences 为空，返回不处理");
                    return;
                }
                String deepLinkStr = prefs.getString("deeplink", null);
                Uri uri = parseUri(deepLinkStr);
                AttributionData data = DeepLinkParser.parseFromUri(uri);
                if (data != null) {
                    YYLog.logD("link_test", "【" + PLATFORM_NAME + "】" + retryCount + "次尝试成功获取到结果，回调成功");
                    // 回调通知结果
                    notifyResult(data, retryCount);
                } else {
                    YYLog.logD("link_test", "【" + PLATFORM_NAME + "】" + retryCount + "次尝试未获取到结果");
                    scheduleRetry();
                }
            }
        }, delay);
    }

    @Override
    public void release() {
        YYLog.logE("link_test", "【" + PLATFORM_NAME + "】释放资源");
        // Queued retries still run, but notifyResult drops their results once the callback is
        // null.
        callback = null;
    }

    @Override
    public AttributionData parse(String data) {
        return AttributionParser.parseAttribution(this, data);
    }
}
