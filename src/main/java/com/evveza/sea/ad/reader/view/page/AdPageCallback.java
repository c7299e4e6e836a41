package com.evveza.sea.ad.reader.view.page;

import adconfig.ChapterAdsConfig;

/**
 * What the reader's full-screen ad pages (ScreenAdController) ask of and tell the page loader.
 */
public interface AdPageCallback {
    void showPayingOverlay();

    /** Drops the planned ad pages and hides the banner overlay. */
    void refresh();

    int bookId();

    void hidePayingOverlay();

    int chapterId();

    boolean isChapterPaid();

    ChapterAdsConfig getReadConfig();

    boolean isScrollMode();

    /** The user closed the ad page's ad. */
    void onClose();

    boolean isBannerShowing();

    void showBannerAt(boolean detached, int flipDir);

    /** The recommendation page's countdown ends delay ms from now. */
    void onRecommendDelay(long delay);

    /** The banner may show again (the ad page is gone). */
    void notifyBannerShow();

    int getSpacing();

    /** The ad on the ad page has run its countdown. */
    void onAdCompleted();

    boolean isAdPageShowing();

    /** The banner makes way for the ad page. */
    void notifyBannerHide();
}
