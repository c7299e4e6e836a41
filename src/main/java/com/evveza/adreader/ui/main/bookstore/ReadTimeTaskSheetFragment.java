/*
 * Shows a web page in a bottom sheet dialog and lets the page's script drive it. The page URL
 * travels in the fragment arguments from newInstance to onViewCreated. onViewCreated builds the
 * web view inside the sheet's container, wires the JS bridge to this fragment and loads the routed
 * URL, and onStart then opens the sheet fully with dragging disabled. The web view field is shared
 * by the lifecycle methods: they forward pause and resume to it and tear it down in onDestroyView.
 * SheetClient decides, link by link, whether a URL stays in the sheet or goes to AppUtil2.openUrl.
 */
package com.evveza.adreader.ui.main.bookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.webview.WebViewJsBridge;
import com.evveza.adreader.view.webview.YYCustomWebView;
import com.evveza.common.YYHandler;
import com.evveza.common.net.YYNet;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import webpage.PageCallback;

/**
 * The reading-time task list: a web page (with the app's JS bridge, as in WebViewActivity) in a
 * bottom sheet about 70% of the screen high, closed by its close button or by the page.
 */
public class ReadTimeTaskSheetFragment extends BottomSheetDialogFragment implements PageCallback {
    /**
     * Argument key under which newInstance stores the page URL and onViewCreated reads it back.
     */
    private static final String ARG_URL = "url";
    /**
     * Fraction of the display height given to the sheet, e.g. a 2000 px tall display gives a 1400
     * px sheet.
     */
    private static final float HEIGHT_RATIO = 0.7f;

    /**
     * Created in onViewCreated and set back to null in onDestroyView, so the lifecycle methods
     * check it before use.
     */
    private YYCustomWebView webView;

    /**
     * The URL goes into the arguments rather than a field, so it is still there when the framework
     * recreates the fragment.
     */
    public static ReadTimeTaskSheetFragment newInstance(String url) {
        ReadTimeTaskSheetFragment fragment = new ReadTimeTaskSheetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shelf_dialog_task_sheet, container, false);
        // the sheet takes the root's height
        int height = (int) (getResources().getDisplayMetrics().heightPixels * HEIGHT_RATIO);
        // The cast truncates, e.g. 1920 px * 0.7 = 1344 px; these params replace the ones inflate
        // derived from the container.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // dismissAllowingStateLoss still closes the sheet after the state has been saved, where a
        // plain dismiss would throw.
        view.findViewById(R.id.task_sheet_close).setOnClickListener(v -> dismissAllowingStateLoss());
        // The bridge reads the view's context as the activity, so the view is made with it.
        webView = new YYCustomWebView(requireActivity());
        ((FrameLayout) view.findViewById(R.id.task_sheet_web_container)).addView(webView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Script is needed for the bridge, and DOM storage for pages that keep data in web
        // storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new SheetClient());
        // Both the page callback and the close listener end in close(), so the page can shut the
        // sheet through either route.
        WebViewJsBridge bridge = new WebViewJsBridge(webView);
        bridge.setPageCallback(this);
        bridge.setCloseListener(this::close);
        // Registered under the same name WebViewActivity uses, so one page script works in both
        // places; it is removed again in onDestroyView.
        webView.addJavascriptInterface(bridge, WebViewActivity.JS_BRIDGE_NAME);

        String url = requireArguments().getString(ARG_URL);
        // With no URL, or an empty one, the sheet stays blank.
        if (!TextUtils.isEmpty(url)) {
            // Routed the same way SheetClient routes tapped links.
            webView.loadUrl(YYNet.route(url));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The instanceof check also covers getDialog returning null.
        if (dialog instanceof BottomSheetDialog) {
            BottomSheetBehavior<FrameLayout> behavior = ((BottomSheetDialog) dialog).getBehavior();
            // Skipping the collapsed state together with STATE_EXPANDED makes the sheet open at
            // its full height straight away.
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // the page scrolls inside; a drag must not close the sheet
            behavior.setDraggable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // The page is paused and resumed together with the fragment.
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Teardown order: the bridge is removed, the view is taken out of its container and
            // then destroyed; nulling the field makes the later onPause or onResume checks skip
            // it.
            webView.removeJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    // ------------------------------------------------------------------ PageCallback

    /** The page closes the sheet (it may ask from the bridge's thread). */
    @Override
    public void close() {
        // Posted to the UI thread because dismissing must happen there; isAdded skips the dismiss
        // if the sheet was already removed, e.g. by its close button.
        YYHandler.getInstance().runOnUi(() -> {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Left empty because the sheet keeps no back navigation of its own.
     */
    @Override
    public void checkGoBack(boolean canGoBack) {
    }

    /**
     * http(s) links stay in the sheet, routed to the server setting (YYNet.route); the app's own
     * links (evveza://...) go where AppUtil2.openUrl sends them.
     */
    private class SheetClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            String scheme = request.getUrl().getScheme();
            // For http(s), when YYNet.route leaves the URL unchanged, returning false lets the web
            // view load it itself; otherwise the routed URL is loaded and true cancels the
            // original request.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                String routed = YYNet.route(url);
                if (routed.equals(url)) {
                    return false;
                }
                view.loadUrl(routed);
                return true;
            }
            // Any other scheme is consumed with true, so the web view never tries to load it; if
            // the fragment has no activity any more, the link is dropped.
            Activity activity = getActivity();
            if (activity != null) {
                AppUtil2.openUrl(activity, url, "", "");
            }
            return true;
        }
    }
}
