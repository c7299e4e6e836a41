/*
 * Shows a web page inside a dialog. newInstance puts the url and title into the arguments;
 * initView sets the title, enables JavaScript and DOM storage, and loads the url after passing it
 * through YYNet.route. The WebView is kept in a field so that onDestroyView can destroy it.
 * canRestore is true because everything the dialog needs is in its arguments.
 */
package com.evveza.adreader.view.dlg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.common.net.YYNet;

/**
 * A web page in a dialog, with its title and a close button.
 */
public class WebPageDialog extends BaseDialog {
    public static final String TAG = "WebPageDialog";
    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";

    private WebView webView;

    public static WebPageDialog newInstance(String url, String title) {
        WebPageDialog dialog = new WebPageDialog();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected boolean canRestore() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_web_page;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View view) {
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.web_dialog_title)).setText(args.getString(ARG_TITLE, ""));
        view.findViewById(R.id.web_dialog_close).setOnClickListener(v -> dismiss());
        webView = view.findViewById(R.id.web_dialog_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient makes links load inside this view instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = args.getString(ARG_URL);
        // With no url, the dialog shows only its title and close button.
        if (url != null) {
            webView.loadUrl(YYNet.route(url));
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Frees the page's resources when the view goes; clearing the field makes a repeated
            // onDestroyView skip this step.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
