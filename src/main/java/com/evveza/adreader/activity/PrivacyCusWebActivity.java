/*
 * Shows the page in a bare WebView that fills the screen. An empty title keeps the default title,
 * and an empty URL leaves the view blank.
 */
package com.evveza.adreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows an agreement or privacy page (a local asset or a web address) under its title.
 */
public class PrivacyCusWebActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "privacy_url";
    private static final String EXTRA_TITLE = "privacy_title";

    public static void startPrivacyCusWebActivity(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, PrivacyCusWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        // With a WebViewClient set, links the page opens load in this view instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
