/*
 * Lets the banner code ask the hosting reader page for its pause and visibility state, its book
 * and chapter ids and its AdInfo. It also lets the banner report load, show, hide, click, ready,
 * close and error events back to the host.
 */
package com.evveza.sea.ad.reader.view.page;

import adinfo.AdInfo;

public interface BannerHost {
    boolean isPaused();

    boolean isReaderVisible();

    int bookId();

    int chapterId();

    void onBannerLoaded();

    void onBannerClosed();

    void onBannerHidden();

    void onBannerShown();

    void onBannerClicked();

    void onBannerReady();

    void onBannerError();

    AdInfo getAdInfo();
}
