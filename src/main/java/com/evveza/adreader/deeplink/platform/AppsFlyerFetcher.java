/*
 * Derives attribution from a raw string handed in through configure, polling it on the IO
 * dispatcher until AttributionParser yields data or the retries run out. fetch stores the callback
 * and schedules checkDeepLink after 500 ms. Each miss goes to scheduleRetry, which queues
 * retryFetch after the next interval, and the chain ends in a notifyResult call carrying the data
 * or null. configure must run before fetch: a null string makes parse return null on every
 * attempt.
 */
package com.evveza.adreader.deeplink.platform;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;
import com.evveza.adreader.deeplink.AttributionData;
import com.evveza.adreader.deeplink.DeepLinkCallback;
import com.evveza.common.YYLog;

public class AppsFlyerFetcher implements DeepLinkPlatform {

    public static final String PLATFORM_NAME = "AppsFlyer";
    // 所需执行的重试间隔时间（毫秒）
    private final int[] retryIntervals = { 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000 };
    // 当前重试次数
    private int retryCount = 0;
    private String attributionData;

    private DeepLinkCallback callback;

    private void notifyResult(AttributionData data, int count) {
        YYLog.logD("link_test", "【" + PLATFORM_NAME + "】回调通知结果 --- retryCount:" + count + " data: " + data);
        DeepLinkCallback listener = this.callback;
        if (listener != null) {
            listener.onFetchResult(data, count, PLATFORM_NAME);
        }
    }

    @Override
    public void configure(DeepLinkConfig config) {
        if (config != null) {
            this.attributionData = config.getAttribution();
        }
    }

    @Override
    public void fetch(DeepLinkCallback callback) {
        this.callback = callback;
        YYLog.logE("link_test", "【" + PLATFORM_NAME + "】开始获取AppsFlyer深链接 ------- ");
        // 0.5秒后执行第一轮回调
        Coroutine.executeDelay(Dispatcher.IO, this::checkDeepLink, 500);
    }

    /**
     * First attempt; a hit is reported with count 0.
     */
    private void checkDeepLink() {
        AttributionData data = parse(attributionData);
        if (data != null) {
            YYLog.logE("link_test", "【" + PLATFORM_NAME + "】成功获取到获取深链接");
            notifyResult(data, 0);
        } else {
            YYLog.logE("link_test", "【" + PLATFORM_NAME + "】未获取到获取深链接 ");
            scheduleRetry();
        }
    }

    /**
     * Re-reads the attributionData field each time, so a value set by configure in the meantime is
     * used; a hit reports the current retryCount.
     */
    private void retryFetch() {
        YYLog.logD("link_test", "【" + PLATFORM_NAME + "】开始第" + retryCount + "次尝试");
        AttributionData data = parse(attributionData);
        if (data != null) {
            YYLog.logE("link_test", "【" + PLATFORM_NAME + "】成功获取到获取深链接");
            notifyResult(data, retryCount);
        } else {
            YYLog.logE("link_test", "【" + PLATFORM_NAME + "】未获取到获取深链接 ");
            scheduleRetry();
        }
    }

    /**
     * Synchronized so the limit check and the increment act as one step. Trace: 0 becomes 1 and
     * waits retryIntervals[0]; once it reaches 10, the next call reports null with count 10.
     */
    private synchronized void scheduleRetry() {
        if (retryCount >= retryIntervals.length) {
            notifyResult(null, retryCount);
            return;
        }
        retryCount++;
        long delay = retryIntervals[retryCount - 1];
        YYLog.logD("link_test", "【" + PLATFORM_NAME + "】" + delay + "ms后进行第" + retryCount + "次尝试");
        Coroutine.executeDelay(Dispatcher.IO, this::retryFetch, delay);
    }

    @Override
    public void release() {
    }

    @Override
    public AttributionData parse(String data) {
        return AttributionParser.parseAttribution(this, data);
    }

}
