package com.evveza.sea.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evveza.common.http.base.ApiListener;
import com.evveza.sea.ad.base.manager.BaseAdManager;
import com.evveza.sea.ad.partner.base.AdPartnerManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import commerce.BlockWordConfig;
import commerce.CommerceItem;

/**
 * Entry of the ad module. The app hands it its config and one delegate at start; the module asks
 * the delegate for everything it needs from the app. Before init, config is the default one
 * (debug off) and the delegate is null.
 */
public class AdSdk {

    public static AdConfig config = new AdConfig.Builder().build();

    private static AdDelegate delegate;

    private static volatile boolean personalizedMode;

    private static volatile boolean foreground;

    private static volatile List<CommerceItem> commerceConfigs;

    private static volatile BlockWordConfig blockWordConfig;

    /** Debug drawing of the ad views (the reader banner marks its full-screen offset); follows config.debug. */
    public static class DebugConfig {
        public static volatile boolean enabled;
    }

    /**
     * What the ad module asks of the app. Several names do not say what the app returns; the
     * app's implementation (AdSdkInitializer) notes what each one gives.
     */
    public interface AdDelegate {
        String getSessionToken();

        Context getContext();

        String buildSignedUrl(String url, String apiPath, String sourceName, HashMap<String, String> paramData);

        void setAdStatus(int status);

        String getSessionId();

        boolean isAdSdkEnabled();

        void trackAdClick(String bookName, int adType, String imageUrl, String cover, String author, String bookId, int chapterId);

        boolean isAdEnabled();

        boolean isAutoLoad();

        boolean isAdClosed();

        int getNetworkState();

        void resetAdSession();

        String getAdAppId();

        String getAdAppKey();

        boolean isActivityAllowed(Activity activity);

        void notifyEvent(int eventType, Object data);

        void showSplashAd(Activity activity);

        void setUserAgent(String userAgent);

        boolean isAdEnabledForUser();

        boolean canShowAd();

        String getChannel();

        boolean isTestMode();

        void showAd(Activity osContext, String targetUrl, String tabName, String localWhiteList, Object... args);

        boolean isSdkInitialized();

        void releaseAds();

        long getCurrentTime();

        String getAdSlotKey();

        int getActivityState(Activity activity);

        void trackEvent(String eventName, String eventCategory, int rid, String extJson, HashMap<String, String> params);

        void loadAds(int age, int sex, ApiListener listener);

        boolean isDebugMode();

        int getAdStatus();

        boolean isPersonalizedAd();

        boolean isPrivacyAccepted();

        void reportEvent(String label, String domain, HashMap<String, Object> param);

        Application getApplication();

        String getDeviceId();

        String getDeviceIdentifier();

        String getAppVersionName();

        String getUserToken();

        String getUserId();

        String getPlatformId();

        String getAppSecret();

        void setLastRequestTime(Date date);

        int getAdDelayTime();

        void recordAdShow(String adHash, String adType, String adTitle, String adDesc, String adData1, String adData2);

        boolean isAdAllowed(int bookId, int chapterId);

        String buildAdUrl(int type, int appProId, int needExt, int posId, long timeInMills);

        String getAppVersion(Context context);

        void initAdPlatform(Context activity, String targetUrl, String tabName, String localWhiteList);

        String getAppName(Context context);

        void fetchAdConfig(Context context, BaseAdManager<?> adManage);
    }

    /**
     * Keeps the config and the delegate. A null config keeps the current one.
     */
    public static void init(AdConfig adConfig, AdDelegate adDelegate) {
        if (adConfig != null) {
            config = adConfig;
        }
        DebugConfig.enabled = config.debug;
        delegate = adDelegate;
        if (adDelegate != null) {
            // the api layer and its partners: the ads server ("yy") and the local lead ads ("lad")
            com.evveza.sea.api.ApiManager.init(adDelegate.getContext(), adDelegate.getApplication(),
                    new com.evveza.sea.api.ApiConfig.Builder().setDebug(config.debug).build());
            com.evveza.sea.api.ApiManager.getPartnerRegistry().register(
                    new com.evveza.sea.api.partener.yy.RemoteAdPartner("yy"));
            com.evveza.sea.api.ApiManager.getPartnerRegistry().register(
                    new com.evveza.sea.api.partener.leadads.LeadAdPartner("lad"));
            // Google Mobile Ads, started once (its app id is the manifest's)
            getPartner().createPartner(AdPartnerManager.CP_ADMOB, "");
        }
    }

    /** The app's delegate; null before init. */
    public static AdDelegate getDelegate() {
        return delegate;
    }

    /**
     * Non-personalized ads are asked for while this is off; the VIP info turns it on for a
     * first-time VIP.
     */
    public static void setPersonalizedMode(boolean personalized) {
        personalizedMode = personalized;
    }

    /**
     * Set before the app sends the user to another app that comes back (a payment), so that the
     * return counts as staying in the foreground rather than as a hot start.
     */
    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    /**
     * Lets the app set the manager's read level for the screen the ad slot belongs to. Nothing
     * happens before init.
     */
    public static void fetchAdConfig(Context context, BaseAdManager<?> adManager) {
        AdDelegate d = delegate;
        if (d != null && adManager != null) {
            d.fetchAdConfig(context, adManager);
        }
    }

    /**
     * Reports an ad event through the app's analytics (the delegate); nothing happens before init.
     */
    public static void trackEvent(String eventName, String eventCategory, int rid, String extJson, HashMap<String, String> params) {
        AdDelegate d = delegate;
        if (d != null) {
            d.trackEvent(eventName, eventCategory, rid, extJson, params);
        }
    }

    /**
     * Standard mode: the app lets the module ask for ads, i.e. the delegate reports no block by
     * the cached config or the GDPR consent. False before init.
     */
    public static boolean isStandardMode() {
        AdDelegate d = delegate;
        return d != null && !d.isAdSdkEnabled();
    }

    /** The reading time (s) the app gives as the ad delay time; 0 before init. */
    public static int getAdDelayTime() {
        AdDelegate d = delegate;
        return d == null ? 0 : d.getAdDelayTime();
    }

    /** The app's user id, "" before init. */
    public static String getUserId() {
        AdDelegate d = delegate;
        String id = d == null ? null : d.getUserId();
        return id == null ? "" : id;
    }

    /** The app's device id, "" before init. */
    public static String getDeviceId() {
        AdDelegate d = delegate;
        String id = d == null ? null : d.getDeviceId();
        return id == null ? "" : id;
    }

    /** The commerce configs and block words of the reading-page pool (the ads server's position). */
    public static void setPoolConfigs(List<CommerceItem> commerce, BlockWordConfig blockWords) {
        commerceConfigs = commerce;
        blockWordConfig = blockWords;
    }

    public static List<CommerceItem> getCommerceConfigs() {
        return commerceConfigs;
    }

    /** The commerce-ad config (style 16); null without one. */
    public static CommerceItem getCommerceConfig() {
        List<CommerceItem> list = commerceConfigs;
        if (list != null) {
            for (CommerceItem item : list) {
                if (item != null && item.style == 16) return item;
            }
        }
        return null;
    }

    /** Commerce styles are on: cached native ads wait for their render. */
    public static boolean isCommerceStyle() {
        return getCommerceConfig() != null;
    }

    public static BlockWordConfig getBlockWordConfig() {
        return blockWordConfig;
    }

    private static final AdPartnerManager partnerManager = new AdPartnerManager();

    /** The ad networks (partners) of the module. */
    public static AdPartnerManager getPartner() {
        return partnerManager;
    }
}
