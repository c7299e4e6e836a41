package com.evveza.sea.ad.base.response.base;

import adcallback.AdCallbackData;

/**
 * Events of a shown ad for its host. The download events come only from app-install ads; the
 * others do not report them.
 */
public interface AdBindInfo {
    void onError(int code, String message);

    void onShow(AdCallbackData adInfo);

    void onClick(AdCallbackData adInfo);

    void onClose(AdCallbackData adInfo);

    default void onDownloadFinished() {
    }

    default void onInstalled() {
    }

    default void onStartDownload() {
    }
}
