/*
 * Gets attribution from the Facebook SDK's deferred app link. fetch asks AppLinkData for it, and
 * handleDeferredData parses the target URI with DeepLinkParser. On a miss, scheduleRetry queues
 * another SDK request on the IO dispatcher after 500, then 1000, then 3000 ms. Each retry's
 * response comes back through the Runnable's handleFetchedData, which either reports the data or
 * calls scheduleRetry again; configure and parse play no part in this flow.
 */
package com.evveza.adreader.deeplink.platform;

import android.net.Uri;

import com.facebook.applinks.AppLinkData;
import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.deeplink.AttributionData;
import com.evveza.adreader.deeplink.DeepLinkCallback;
import com.evveza.adreader.deeplink.DeepLinkParser;
import com.evveza.common.YYLog;

public class FacebookFetcher implements DeepLinkPlatform {

    public static final String PLATFORM_NAME = "Facebook";
    // 所需执行的重试间隔时间（毫秒）
    int[] retryIntervals = { 500, 1000, 3000 };
    private DeepLinkCallback callback;
    // 当前重试次数
    private int retryCount = 0;

    private void notifyResult(AttributionData data, int count) {
        YYLog.logD("link_test", "【" + PLATFORM_NAME + "】回调通知结果 --- retryCount:" + count + " data: " + data);
        // Reads the field once so that release nulling it between the check and the call cannot
        // cause a NullPointerException.
        DeepLinkCallback listener = this.callback;
        if (listener != null) {
            listener.onFetchResult(data, count, PLATFORM_NAME);
        }
    }

    @Override
    public void fetch(DeepLinkCallback callback) {
        this.callback = callback;
        YYLog.logE("link_test", "【" + PLATFORM_NAME + "】开始获取" + PLATFORM_NAME + "深链接 ------- ");
        AppLinkData.fetchDeferredAppLinkData(EvveZaApplication.getContext(), this::handleDeferredData);

    }

    private void handleDeferredData(AppLinkData appLinkData) {
        // A null AppLinkData gives a null URI rather than throwing here.
        Uri uri = appLinkData == null ? null : appLinkData.getTargetUri();
        AttributionData data = DeepLinkParser.parseFromUri(uri);
        if (data != null) {
            YYLog.logE("link_test", "【" + PLATFORM_NAME + "】成功获取到获取深链接 ");
            // 回调通知结果
            notifyResult(data, 0);
        } else {
            YYLog.logE("link_test", "【" + PLATFORM_NAME + "】未获取到获取深链接 ");
            // 进行重试
            scheduleRetry();
        }
    }

    private synchronized void scheduleRetry() {
        // Synchronized so the limit check and the increment act as one step. Trace: 0 becomes 1
        // and waits 500 ms, 1 becomes 2 and waits 1000 ms, and 2 becomes 3 and waits 3000 ms.
        if (retryCount >= retryIntervals.length) {
            notifyResult(null, retryCount);
            return;
        }
        retryCount++;
        long delay = retryIntervals[retryCount - 1];
        YYLog.logD("link_test", "【" + PLATFORM_NAME + "】" + delay + "ms后进行第" + retryCount + "次尝试");
        Coroutine.executeDelay(Dispatcher.IO, new Runnable() {
            @Override
            public void run() {
                // retryCount is read when the Runnable runs, so the log and any report carry the
                // count set by this scheduling.
                YYLog.logD("link_test", "【" + PLATFORM_NAME + "】开始第" + retryCount + "次尝试");
                // The method reference resolves to the Runnable's own handleFetchedData, which
                // reports the retry number instead of 0.
                AppLinkData.fetchDeferredAppLinkData(EvveZaApplication.getContext(), this::handleFetchedData);
            }

            private void handleFetchedData(AppLinkData appLinkData) {
                Uri uri = appLinkData == null ? null : appLinkData.getTargetUri();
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
        // SDK responses that arrive later are still handled, but notifyResult drops them once the
        // callback is null.
        callback = null;
    }

    @Override
    public void configure(DeepLinkConfig config) {

    }

    @Override
    public AttributionData parse(String data) {
        return AttributionParser.parseAttribution(this, data);
    }

}
