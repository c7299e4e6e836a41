/*
 * Groups what callers need from one api ad in one contract: bidding state and prices, content
 * getters for rendering, and lifecycle and tracking calls. NativeAdBase keeps the status and the
 * win price, and RemoteAdWrapper maps the getters onto one server item. A win must be recorded
 * before any report whose url carries __PRICE__, or that report sends 0.
 */
package com.evveza.sea.api.nativeAd;

import android.app.Activity;
import android.view.View;

import com.evveza.sea.api.model.ApiAppInfo;
import com.evveza.sea.api.response.AdSource;
import com.evveza.sea.api.response.PriceConfig;

import admodel.AdExtra;
import admodel.AdMaterial;
import admodel.AdTracker;
import admodel.VideoInfo;

import java.util.List;

/**
 * One ad of the api partners (ads server or local lead ads): its content, its prices and bidding
 * state, and its actions (show opens it, onAdViewed reports the view).
 */
public interface NativeAd {

    /** Ad settings: the display scale in tenths (7 gives 0.7). */
    class AdConfig {
        /**
         * NativeAdBase.init sets it to Math.round(config.ratio * 10), so a ratio of 0.75 gives 8.
         */
        public int ratioTenths;
    }

    /**
     * One of NativeAdBase's STATUS_ constants, STATUS_LOADED once init has run.
     */
    int getStatus();

    /**
     * winBid is the winning price; RemoteAdWrapper puts it into the loss tracker's __PRICE__
     * macro.
     */
    void reportLoss(int adnId, int winBid, String code);

    /**
     * NativeAdBase returns the position's floor price; RemoteAdWrapper returns the item's own
     * price.
     */
    int getFinalPrice();

    int getTier();

    String getDspName();

    PriceConfig getPriceConfig();

    String getSdkName();

    AdConfig getAdConfig();

    void onBiddingSuccess(int cost);

    void onDestroy();

    void onPause();

    void onResume();

    int getWeight();

    void showAd(Activity activity, int index);

    boolean isValid();

    int getTemplateType();

    String getPackageName();

    String getAppName();

    int getAdSize();

    String getVersion();

    String getPermissionUrl();

    String getPrivacyUrl();

    ApiAppInfo getAppInfo();

    int getAdType();

    String getId();

    String getTitle();

    String getDescription();

    String getImageUrl();

    List<String> getImageUrls();

    String getVideoUrl();

    int getVideoDuration();

    String getLandingUrl();

    String getDeepLink();

    String getButtonText();

    String getIconText();

    String getCoverUrl();

    String getIconUrl();

    int getBehavior();

    int getHeight();

    int getWidth();

    int getSlot();

    int getPriority();

    int getPosition();

    AdSource getSource();

    int getAdStyle();

    String getBrand();

    int getLevel();

    long getExpireTime();

    AdMaterial getMaterial();

    int getDuration();

    AdTracker getTracker();

    AdExtra getExtra();

    VideoInfo getVideoInfo();

    boolean isDownload();

    String getSourceName();

    void onAdViewed(View view);

    String getEncodedUrl(String url);

    String getReplaceUrl(String replaceUrl);

    /**
     * Fills the price, time and click-point macros; a null url yields null.
     */
    String buildUrl(String url, long downX, long downY);

    String getFormattedText(String text, int slotWidth);

    void onAdClose();

    String getExposureUrl(String deepLink);

    String getClickUrl(String deepLink);

    void onEvent(int event, int eventType, String url);

    boolean isInteractive();
}
