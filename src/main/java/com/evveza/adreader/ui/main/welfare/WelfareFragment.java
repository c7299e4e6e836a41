package com.evveza.adreader.ui.main.welfare;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.view.webview.WebViewJsBridge;
import com.evveza.adreader.view.webview.YYCustomWebView;
import com.evveza.common.net.YYNet;

/**
 * The welfare tab: the benefit page (ReaderConstants.BENEFIT_URL) in the app's web view, with the
 * JS bridge attached. The main screen hands it the bridge's calls (MainActivity.WelfarePage); the
 * page reloads when shown again after its tasks changed (EvveZaApplication.isWelfareNeedRefresh).
 */
public class WelfareFragment extends Fragment implements MainActivity.WelfarePage {

    private YYCustomWebView webView;
    private WebViewJsBridge bridge;

    public static WelfareFragment newInstance() {
        return new WelfareFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.welfare_fragment, container, false);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // the bridge reaches the main screen through the view's context
        webView = view.findViewById(R.id.welfare_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewActivity.RoutingClient());
        bridge = new WebViewJsBridge(webView);
        webView.addJavascriptInterface(bridge, WebViewActivity.JS_BRIDGE_NAME);
        EvveZaApplication.isWelfareNeedRefresh = false;
        webView.loadUrl(YYNet.route(ReaderConstants.BENEFIT_URL));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            resumePage();
        }
    }

    @Override
    public void onPause() {
        pausePage();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pausePage();
        } else {
            resumePage();
        }
    }

    /** The page runs again (its squeeze ad too); reloaded once its tasks changed meanwhile. */
    @Override
    public void resumePage() {
        if (webView == null) {
            return;
        }
        webView.onResume();
        bridge.resumeSqueezeAd();
        if (EvveZaApplication.isWelfareNeedRefresh) {
            EvveZaApplication.isWelfareNeedRefresh = false;
            webView.reload();
        }
    }

    private void pausePage() {
        if (webView == null) {
            return;
        }
        webView.onPause();
        bridge.pauseSqueezeAd();
    }

    /** Tells the page (its adControlCallback) that the ad it asked for is loading. */
    @Override
    public void notifyAdLoading() {
        String callback = WebViewJsBridge.adControlCallback;
        if (webView != null && !TextUtils.isEmpty(callback)) {
            webView.loadUrl("javascript:" + callback + "()");
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.removeJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
            bridge = null;
        }
        super.onDestroyView();
    }
}
