/*
 * Plugs the app into the ad SDK by passing AdSdk.init an anonymous delegate, through which the SDK
 * reads session, user, device, VIP and reading state and sends clicks, events and navigation back
 * into the app. The context given to initAd is captured by the delegate and returned from
 * getContext, getDeviceId and getPlatformId. Most callbacks forward straight to an app singleton
 * (CacheManager, AppSettingsStore, StatManager, DeviceCache, ReadSettingsManager, UnlockManager)
 * and keep no state of their own. The few callbacks with side effects set static fields on
 * ReaderConstants, EvveZaApplication or WebViewJsBridge. fetchAdConfig hands pool ad managers to
 * the reader screen's ReadBusinessControl.
 */
package com.evveza.adreader.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.lrz.multi.MultiData;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.user.CancelUser;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.ui.read.readPage.data.ReadTimeTracker;
import com.evveza.adreader.ui.read.readPage.paying.template.UnlockManager;
import com.evveza.adreader.util.AdDelayHelper;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.adreader.util.cache.DeviceCache;
import com.evveza.adreader.view.webview.WebViewJsBridge;
import com.evveza.common.YYLog;
import com.evveza.common.http.base.ApiListener;
import com.evveza.data.conf.DeviceConfig;
import com.evveza.sea.ad.AdConfig;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.base.manager.BaseAdManager;
import com.evveza.sea.ad.base.manager.controller.AdRequestController;

import agreement.AgreementConfig;
import notice.NoticeDialogManager;
import account.AccountHolder;
import experiment.ExperimentConfig;
import account.UserInfo;

import java.util.Date;
import java.util.HashMap;

public class AdSdkInitializer {
    static int appContext = -1;

    /**
     * Builds an AdConfig with debug turned off and registers it together with the delegate below.
     * Each call builds a new delegate around the context passed in.
     */
    public static void initAd(Context context) {
        AdSdk.init(new AdConfig.Builder().debug(false).build(),
                new AdSdk.AdDelegate() {
                    @Override
                    public String getSessionToken() {
                        return EvveZaApplication.getInstance().getSessionToken();
                    }

                    @Override
                    public Context getContext() {
                        return context;
                    }

                    @Override
                    public String buildSignedUrl(String url, String apiPath, String sourceName, HashMap<String, String> paramData) {
                        return StatManager.getInstance().buildUrl(url, apiPath, sourceName, paramData);
                    }

                    @Override
                    public void setAdStatus(int status) {
                        // Only the first nonzero status is kept: with adStatus at 0, status 2 then
                        // 3 leaves it at 2, and a status of 0 leaves it at 0. mIsHotSplash is set
                        // to true on every call, whatever the status.
                        if (ReaderConstants.adStatus == 0) {
                            ReaderConstants.adStatus = status;
                        }
                        EvveZaApplication.mIsHotSplash = true;
                    }

                    @Override
                    public String getSessionId() {
                        // With no logged-in user this returns an empty string, not null.
                        UserInfo userInfo = AccountHolder.INSTANCE.getUserInfo();
                        if (userInfo != null) {
                            return userInfo.getSessionId();
                        }
                        return "";
                    }

                    @Override
                    public boolean isAdSdkEnabled() {
                        YYLog.logD("wholeCloseAd", "AppConfigCache.getInstance().isAdClosed() = " + CacheManager.getInstance().isAdClosed() + "  !MultiData.DATA.get(DeviceSettingCache.class).getGDPRCanRequestAd() = " + !MultiData.DATA.get(DeviceConfig.class).getGDPRCanRequestAd());
                        // Returns true if the cached config has closed ads or if the device's GDPR
                        // setting forbids ad requests. The log line above prints both terms
                        // separately.
                        return CacheManager.getInstance().isAdClosed() || !MultiData.DATA.get(DeviceConfig.class).getGDPRCanRequestAd();
                    }

                    @Override
                    public void trackAdClick(String bookName, int adType, String imageUrl, String cover, String author, String bookId, int chapterId) {
                        BookInfo bi = new BookInfo();
                        bi.setName(bookName);
                        bi.setSiteBookID(adType);
                        bi.setImageUrl(imageUrl);
                        bi.setCopyrightName(cover);
                        bi.setAuthor(author);
                        bi.setSource(bookId);
                        ShelfManager.getInstance().addBook(bi, chapterId, true, true, true);
                        AppUtil2.openBook(getContext(), bi);
                    }

                    @Override
                    public boolean isAdEnabled() {
                        // Without a VIP config this returns true. Otherwise the config decides,
                        // given the user's current VIP flag.
                        if (CacheManager.getInstance().getVipConfig() == null) return true;
                        return CacheManager.getInstance().getVipConfig().isNormalAdFreeVip(AppSettingsStore.isVip());
                    }

                    @Override
                    public boolean isAutoLoad() {
                        // Forwards to isAdBlocked, which always returns false, so this callback
                        // always returns false.
                        return AdSdkInitializer.isAdBlocked();
                    }

                    @Override
                    public boolean isAdClosed() {
                        // True only when a read config exists and carries an exchange-VIP entry.
                        return ReadSettingsManager.getInstance().getReadConfig() != null && ReadSettingsManager.getInstance().getReadConfig().getExchangeVip() != null;
                    }

                    @Override
                    public int getNetworkState() {
                        // Returns the count held by ReadTimeTracker.
                        return ReadTimeTracker.getInstance().getCount();
                    }

                    @Override
                    public void resetAdSession() {
                        // Only sets a static flag on WebViewJsBridge.
                        WebViewJsBridge.extraFlag = true;
                    }

                    @Override
                    public String getAdAppId() {
                        return AppSettingsStore.getAppId();
                    }

                    @Override
                    public String getAdAppKey() {
                        return AppSettingsStore.getAppKey();
                    }

                    @Override
                    public boolean isActivityAllowed(Activity activity) {
                        // While the raffle dialog flag is set, every activity is allowed.
                        // Otherwise only a FragmentActivity qualifies, and only if AdDelayHelper
                        // does not ask to delay ads for it. Any other Activity subclass gets
                        // false.
                        if (EvveZaApplication.isRaffleDialogShown) return true;
                        if (activity instanceof FragmentActivity) {
                            if (AdDelayHelper.getInstance().shouldDelay((FragmentActivity) activity))
                                return false;
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void notifyEvent(int eventType, Object data) {
                        // Event 6 carries a user to switch to; event 256 carries a cancellation
                        // notice; event 666 is a failed pool request. A null parse result is
                        // ignored, and other event types do nothing.
                        if (eventType == 6) {
                            // A payload that does not parse to a UserInfo is ignored. A parsed
                            // user is passed to switchAccount.
                            UserInfo userInfo = AppUtil2.parseObject(data, UserInfo.class);
                            if (userInfo != null) {
                                AppSettingsStore.switchAccount(userInfo, 500);
                            }
                        } else if (eventType == 256) {
                            // 账号注销提示
                            CancelUser cancelUser = AppUtil2.parseObject(data, CancelUser.class);
                            // The notice shows the title and content, and its link is the fixed
                            // host prefix followed by the url path from the parsed payload.
                            if (cancelUser != null)
                                NoticeDialogManager.getInstance().show(cancelUser.getTitle(),
                                        cancelUser.getContent(), "https://api.reader.example" + cancelUser.getUrl());
                        } else if (eventType == AdRequestController.EVENT_REQUEST_FAILED) {
                            // 666广告池请求失败：低价值解锁模板计数
                            UnlockManager.getInstance().prepareUnlock();
                        }
                    }

                    @Override
                    public void showSplashAd(Activity activity) {
                    }

                    @Override
                    public void setUserAgent(String userAgent) {
                        // Stores the SDK-supplied user agent in StatManager, which also builds
                        // signed URLs and reports events.
                        StatManager.getInstance().setUserAgent(userAgent);
                    }

                    @Override
                    public boolean isAdEnabledForUser() {
                        // Same null rule as isAdEnabled, but uses the VIP config's normal-read
                        // check.
                        if (CacheManager.getInstance().getVipConfig() == null) return true;
                        return CacheManager.getInstance().getVipConfig().isNormalReadVip(AppSettingsStore.isVip());
                    }

                    @Override
                    public boolean canShowAd() {
                        // Ads may show only when all three hold: the cached config has not closed
                        // ads, the user is not VIP and no upgrade is pending.
                        boolean result = !CacheManager.getInstance().isAdClosed() && !AppSettingsStore.isVip() && !EvveZaApplication.isNeedUpgrade;
                        return result;
                    }

                    @Override
                    public String getChannel() {
                        return AppUtil2.getChannelId();
                    }

                    @Override
                    public boolean isTestMode() {
                        ReadSettingInfo info = ReadSettingsManager.getInstance().getReadSettingInfo();
                        // True only when read settings exist and night mode is on. Missing
                        // settings give false.
                        return info != null && info.isNight();
                    }

                    @Override
                    public void showAd(Activity osContext, String targetUrl, String tabName, String localWhiteList, Object... args) {
                        // The extra arguments go through to openUrl unchanged.
                        AppUtil2.openUrl(osContext, targetUrl, tabName, localWhiteList, args);
                    }

                    @Override
                    public boolean isSdkInitialized() {
                        // Returns the user's VIP flag from AppSettingsStore.
                        return AppSettingsStore.isVip();
                    }

                    @Override
                    public void releaseAds() {
                        // Only sets a static pending flag on WebViewJsBridge.
                        WebViewJsBridge.pendingFlag = true;
                    }

                    @Override
                    public long getCurrentTime() {
                        // Time comes from the cached device info's timestamp, not the system
                        // clock.
                        return DeviceCache.getInstance().getDeviceInfo().getTimestamp();
                    }

                    @Override
                    public String getAdSlotKey() {
                        // Returns whatever static tag string EvveZaApplication currently holds.
                        return EvveZaApplication.activeTags;
                    }

                    @Override
                    public int getActivityState(Activity activity) {
                        // A reader screen reports its own reading time. Any other activity reports
                        // 0.
                        if (activity instanceof ReadActivity)
                            return ((ReadActivity) activity).mThisReadTime;
                        return 0;
                    }

                    @Override
                    public void trackEvent(String eventName, String eventCategory, int rid, String extJson, HashMap<String, String> params) {
                        // StatManager merges rid, extJson and params into one parameter map before
                        // reporting, so the two StatManager calls run in order.
                        StatManager.getInstance().report(
                                eventName,
                                eventCategory,
                                StatManager.getInstance().buildParams(rid, extJson, params));
                    }

                    @Override
                    public void loadAds(int age, int sex, ApiListener listener) {
                        // Passes age and sex through to the read-task request, with 0 for the two
                        // parameters between them. The listener gets the response.
                        ReadApi.instance().getTaskReadExtr(age, 0, 0, sex, listener);
                    }

                    @Override
                    public boolean isDebugMode() {
                        // When the extra privacy step is required, both stored flags must be true.
                        // Otherwise only the agreement flag is checked. Both flags default to
                        // false, so a fresh install returns false.
                        if (AgreementConfig.needPrivacyNext) {
                            if (AppUtil2.getBoolean("user_agreement", false) && AppUtil2.getBoolean("user_privacy_next", false))
                                return true;
                        } else {
                            if (AppUtil2.getBoolean("user_agreement", false)) return true;
                        }
                        return false;
                    }

                    @Override
                    public int getAdStatus() {
                        // Returns the experiment group number from ExperimentConfig.
                        return ExperimentConfig.INSTANCE.getGroup();
                    }

                    @Override
                    public boolean isPersonalizedAd() {
                        return AppSettingsStore.isPersonalizedAdEnabled();
                    }

                    @Override
                    public boolean isPrivacyAccepted() {
                        // 是否安装了微信
                        boolean installApp = AppUtil.isAppInstalled(EvveZaApplication.getInstance(), "com.tencent.mm");
                        return installApp;
                    }

                    @Override
                    public void reportEvent(String label, String domain, HashMap<String, Object> param) {
                        StatManager.getInstance().report(label, domain, param);
                    }

                    @Override
                    public Application getApplication() {
                        // The SDK gets the application singleton, not the context captured by
                        // initAd.
                        return EvveZaApplication.getInstance();
                    }

                    @Override
                    public String getDeviceId() {
                        // The device id and platform id are built from the captured context. The
                        // identifier, token and secret below come from DeviceCache.
                        return AppUtil2.getDeviceId(context);
                    }

                    @Override
                    public String getDeviceIdentifier() {
                        return DeviceCache.getInstance().getIdentifier();
                    }

                    @Override
                    public String getAppVersionName() {
                        return AppUtil2.getVersionName();
                    }

                    @Override
                    public String getUserToken() {
                        return DeviceCache.getInstance().getDeviceInfo().getToken();
                    }

                    @Override
                    public String getUserId() {
                        return AppSettingsStore.getUserId();
                    }

                    @Override
                    public String getPlatformId() {
                        return AppUtil2.getPlatformId(context);
                    }

                    @Override
                    public String getAppSecret() {
                        return DeviceCache.getInstance().getSecret();
                    }

                    @Override
                    public void setLastRequestTime(Date date) {
                        AppSettingsStore.setLastRequestTime(date);
                    }

                    @Override
                    public int getAdDelayTime() {
                        // Returns the reading time kept by ReadSettingsManager.
                        return ReadSettingsManager.getInstance().getReadTime();
                    }

                    @Override
                    public void recordAdShow(String adHash, String adType, String adTitle, String adDesc, String adData1, String adData2) {
                    }

                    // An ad is allowed on a free chapter, or on a paid chapter the user has
                    // already unlocked. A paid chapter that is still locked returns false.
                    @Override
                    public boolean isAdAllowed(int bookId, int chapterId) {
                        // 章节付费状态
                        return !UnlockManager.getInstance().isPayChapter(bookId, chapterId) || UnlockManager.getInstance().isChapterUnlocked(bookId, chapterId);
                    }

                    @Override
                    public String buildAdUrl(int type, int appProId, int needExt, int posId, long timeInMills) {
                        return AppUtil.buildUrl(type, appProId, needExt, posId, timeInMills);
                    }

                    @Override
                    public String getAppVersion(Context context) {
                        // Returns the reader screen's screen-ad info. Any other context gives an
                        // empty string.
                        if (context instanceof ReadActivity) {
                            return ((ReadActivity) context).getScreenAdInfo();
                        }
                        return "";
                    }

                    @Override
                    public void initAdPlatform(Context activity, String targetUrl, String tabName, String localWhiteList) {
                        // Casts the context straight to Activity, so a non-Activity context throws
                        // ClassCastException. The URL is opened with an empty whitelist, whatever
                        // was passed in.
                        Activity osContext = (Activity) activity;
                        AppUtil2.openUrl(osContext, targetUrl, tabName, "");
                        if (activity instanceof MainActivity) {
                            return;
                        }
                        // Outside MainActivity, a target URL that carries the app's tab scheme
                        // also finishes the current activity after opening the URL.
                        if (targetUrl.contains("evveza://tab")) {
                            osContext.finish();
                        }
                    }

                    @Override
                    public String getAppName(Context context) {
                        // Returns the reader screen's banner-ad info. Any other context gives an
                        // empty string.
                        if (context instanceof ReadActivity) {
                            return ((ReadActivity) context).getBannerAdInfo();
                        }
                        return "";
                    }

                    @Override
                    public void fetchAdConfig(Context context, BaseAdManager<?> adManage) {
                        // Only a reader screen sets the manager's level, using its
                        // ReadBusinessControl and the current read time. Other contexts leave the
                        // manager unchanged.
                        if (context instanceof ReadActivity) {
                            ((ReadActivity) context).readBusiness.applyPoolLevelAd(adManage);
                        }
                    }

                });
    }

    /**
     * Always returns false.
     */
    public static boolean isAdBlocked() {
        return false;
    }
}
