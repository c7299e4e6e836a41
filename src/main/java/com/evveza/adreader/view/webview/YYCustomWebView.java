package com.evveza.adreader.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's web view: pages reach native code through WebViewJsBridge; it keeps what the bridge
 * hands to the view (ad offsets, the book downloads the page watches).
 */
public class YYCustomWebView extends WebView implements BookDownloadTask.Listener {

    /** What the host does for a page: bind Alipay, share. */
    public interface ShareListener {
        void bindAliPay(String json);

        void share(String from, int sharePosition, String shareId, String content, String resourceType);
    }

    /** The page's own top and bottom bars (px) that ads laid over the view keep clear of. */
    private int adOffsetTop;
    private int adOffsetBottom;
    /** bookId -> the page's JS function told about that book's download. */
    private final Map<String, String> downloadCallbacks = new HashMap<>();

    public YYCustomWebView(Context context) {
        super(context);
    }

    public YYCustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdOffset(int top, int bottom) {
        adOffsetTop = top;
        adOffsetBottom = bottom;
    }

    /**
     * The page watches a book's offline download: callback is called with the status object
     * (see BookDownloadTask.getStatus) on every change; the current status is returned.
     */
    public String observeDownloadTask(String bookId, String callback) {
        BookDownloadTask task = BookDownloadTask.get(bookId);
        synchronized (downloadCallbacks) {
            downloadCallbacks.put(task.getBookId(), callback);
        }
        BookDownloadTask.addListener(this);
        return task.getStatus();
    }

    /** Starts, pauses or resumes a book's offline download. */
    public void switchDownloadTask(String bookId) {
        BookDownloadTask.get(bookId).toggle(getContext());
    }

    @Override
    public void onStatus(BookDownloadTask task) {
        String callback;
        synchronized (downloadCallbacks) {
            callback = downloadCallbacks.get(task.getBookId());
        }
        if (callback != null && !callback.isEmpty()) {
            // the status is a JSON object literal
            loadUrl("javascript:" + callback + "(" + task.getStatus() + ")");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BookDownloadTask.removeListener(this);
    }
}
