package com.evveza.adreader.service.event;

/**
 * Asks the open web pages to reload; tag names the reload ("event_reload_webview").
 */
public class WebViewReloadEvent {

    public final String tag;

    public WebViewReloadEvent(String tag) {
        this.tag = tag;
    }
}
