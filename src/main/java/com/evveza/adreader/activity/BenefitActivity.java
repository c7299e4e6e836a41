package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.view.webview.WebViewJsBridge;
import com.evveza.adreader.view.webview.YYCustomWebView;
import com.evveza.common.net.YYNet;
import com.gyf.immersionbar.ImmersionBar;

import webpage.PageCallback;
import webpage.TraceProvider;

/**
 * The welfare (benefit) page on a screen of its own, full screen, with the JS bridge attached.
 * Extra "trace": where it was opened from (mFrom).
 */
public class BenefitActivity extends BaseActivity implements PageCallback, TraceProvider {

    /** Where the page was opened from (the trace). */
    public String mFrom = "";

    private YYCustomWebView webView;
    private WebViewJsBridge bridge;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit);
        String trace = getIntent().getStringExtra("trace");
        mFrom = trace == null ? "" : trace;
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        webView = findViewById(R.id.benefit_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewActivity.RoutingClient());
        bridge = new WebViewJsBridge(webView);
        bridge.setPageCallback(this);
        bridge.setTraceProvider(this);
        bridge.setCloseListener(this::finish);
        webView.addJavascriptInterface(bridge, WebViewActivity.JS_BRIDGE_NAME);
        webView.loadUrl(YYNet.route(ReaderConstants.BENEFIT_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    /** Public: the bridge resumes the page after an ad over it closed. */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        if (bridge != null) {
            bridge.resumeSqueezeAd();
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        if (bridge != null) {
            bridge.pauseSqueezeAd();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /** 1: dark status bar icons (light page), otherwise light icons. */
    public void setStatusBarTextColor(int fontIconDark) {
        ImmersionBar.with(this).statusBarDarkFont(fontIconDark == 1).init();
    }

    @Override
    public void close() {
        runOnUiThread(this::finish);
    }

    @Override
    public void checkGoBack(boolean canGoBack) {
        // the back key asks the web view itself
    }

    @Override
    public String getTrace() {
        return mFrom;
    }
}
