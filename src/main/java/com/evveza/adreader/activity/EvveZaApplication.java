/*
 * Application subclass that starts the app's shared services once per process and holds flags that
 * other screens read and write through public statics. onCreate installs the custom view factory
 * and sets up MMKV, experiments, ads, language and the shelf. It runs the heavier init only when
 * the stored id equals the current id, and init guards itself so a later call does nothing. A
 * lifecycle callback swaps each activity's inflater factories and counts resumed activities to
 * fire an analytics report when none remain. On Android P and later, a non-main process gets its
 * own WebView data directory, and the WebView lock file is checked and recreated if another holder
 * has it.
 */
package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.mmkv.MMKV;
import com.evveza.adreader.activity.base.YYActivityManager;
import com.evveza.adreader.deeplink.DeepLinkManager;
import com.evveza.adreader.service.analytics.AnalyticsReporter;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.read.readPage.data.ReadPageDataManager;
import com.evveza.adreader.util.IdentifierHelper;
import com.evveza.adreader.util.JsonUtil;
import com.evveza.adreader.util.cache.CacheStore;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.business.AdSdkInitializer;
import com.evveza.adreader.util.AudienceNetworkInitializer;
import com.evveza.adreader.view.webview.WebViewPreloader;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.ui.YYViewFactory2;
import com.evveza.common.util.LanguageUtil;
import com.evveza.common.util.YYPhoneUtil;
import launch.LaunchState;
import experiment.ExperimentConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.channels.FileLock;
import java.util.Objects;
import java.util.UUID;

public class EvveZaApplication extends Application {

    /**
     * Assigned in onCreate; getContext dereferences it, so calling that before onCreate has run
     * throws NullPointerException.
     */
    @SuppressLint("StaticFieldLeak")
    private static EvveZaApplication instance;

    public static boolean isEditMenuShow = false;

    public static boolean mSuccessionSignState = false;
    public static boolean isRaffleDialogShown = false;// 抽奖

    public static int badgeNum = 0;
    public static boolean mIsHotSplash = false;

    public static String activeTags = "";

    public static boolean isReportLoginBiEvent = false;
    // bi 启动用户上报标记
    public static boolean isReportActivateBiEvent = false;
    public static boolean isReportLogin2BiEvent = false;

    public static boolean isLaunch = false;
    public static boolean isWelfareNeedRefresh = false; // 福利中心是否需要刷新

    // 是否在读取云书架数据
    public static boolean isLoadingBookFromCloudy = false;

    // 是否需要自动更新
    public static boolean isNeedUpgrade = false;

    public static String playState = "iflyStop"; // 讯飞播放状态

    private boolean hideOpenAd;

    public int guideStep;
    /**
     * Incremented on each resume and decremented on each pause, so it tracks how many activities
     * are currently resumed; a value of zero or less triggers the background report in
     * onActivityPaused.
     */
    public int activityCount;
    /**
     * Makes init run its work at most once per Application instance, even when onCreate and a
     * later caller both invoke it.
     */
    private boolean isInitialized;
    /**
     * Stays empty unless init sees matching stored and current ids; then it is a UUID with its
     * four dashes removed and lower-cased, 36 characters down to 32 hex characters.
     */
    private String sessionToken = "";
    /**
     * True when the device is not yet marked as activated; reportActivate sets that mark after its
     * first activation report, so later matching inits see false.
     */
    public boolean isNewUser;

    public static boolean isBenefitButtonClicked = false;

    public interface SdkInitListener {
        void initFinish();

        void sdkCallBack(String result);
    }

    /**
     * Hooks every activity: it replaces the inflater's factories at creation and keeps the resumed
     * count and YYActivityManager's current activity up to date.
     */
    private class EvveZaActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            // Reflection writes the same wrapping factory into both private fields, wrapping
            // whatever Factory2 the inflater already had; setFactory2 would throw if a factory was
            // already set on this inflater.
            try {
                YYViewFactory2 yyViewFactory2 = new YYViewFactory2(layoutInflater.getFactory2());
                Field sLayoutInflaterField = LayoutInflater.class.getDeclaredField("mFactory");
                sLayoutInflaterField.setAccessible(true);
                sLayoutInflaterField.set(layoutInflater, yyViewFactory2);
                sLayoutInflaterField = LayoutInflater.class.getDeclaredField("mFactory2");
                sLayoutInflaterField.setAccessible(true);
                sLayoutInflaterField.set(layoutInflater, yyViewFactory2);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            activityCount++;
            // Each resume makes this activity the current one, which
            // SplashActivity.openBookActivity uses when the splash itself is finishing.
            YYActivityManager.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            activityCount--;
            // Reports only when no activity remains resumed, the experiment is enabled and the
            // pausing screen is neither the splash nor the privacy page. Example: with one resumed
            // activity, pausing it takes the count from 1 to 0 and calls report(4) unless it is
            // one of those two.
            if (activityCount <= 0 && ExperimentConfig.instance.isEnabled() && !(activity instanceof SplashActivity) && !(activity instanceof PrivacyCusWebActivity)) {
                AnalyticsReporter.report(4);
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static EvveZaApplication getInstance() {
        return instance;
    }

    public static void setBadgeNum(int badNum) {
        badgeNum = badNum;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, makes classes in secondary dex files loadable
        // for everything that follows.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 手动安装Layout解析Factory
        LayoutInflater.from(this).setFactory2(new YYViewFactory2(null));
        // instance must be set before getContext is used further down, for example in the
        // LanguageUtil call.
        instance = this;
        // MMKV is initialized only if it has no root directory yet, so an earlier initialization
        // in this process is not repeated.
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(this);
        }
        // Both consent flags are forced to true on every start, which lets the consent checks in
        // SplashActivity.onResume pass.
        JsonUtil.putBoolean("user_agreement", true);
        JsonUtil.putBoolean("user_privacy_next", true);

        ExperimentConfig.instance.init(this);

        AdSdkInitializer.initAd(this);
        YYHandler.getInstance().init();
        YYPhoneUtil.generateInstallId();
        LanguageUtil.initDefaultLanguage(EvveZaApplication.getContext());
        ShelfManager.getInstance().init(this);

        registerActivityLifecycleCallbacks(new EvveZaActivityLifecycleCallbacks());
        // The heavier init runs now only if the stored id matches the current id; otherwise it is
        // left for a later explicit call.
        LaunchState.storedId = JsonUtil.getStoredId();
        if (Objects.equals(LaunchState.storedId, JsonUtil.getCurrentId())) {
            WebViewPreloader.init();
            init();
        }
        // Runs regardless of the id check, so every process that creates this Application
        // configures its WebView directory.
        setupWebViewDataDir();
        AudienceNetworkInitializer.init(this);
    }

    public void init() {
        if (isInitialized) return;
        isInitialized = true;
        // The session token and the new-user flag are set only on matching ids; otherwise the
        // token stays empty and isNewUser stays false.
        if (Objects.equals(JsonUtil.getStoredId(), JsonUtil.getCurrentId())) {
            sessionToken = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            isNewUser = !AppSettingsStore.isDeviceActivation();
        }
        AnalyticsReporter.initAnalytics();
        FirebaseAnalytics.getInstance(this);
        FirebaseApp.initializeApp(this);

        // Passes onAaidObtained as the callback, which stores the id and may send the activation
        // report.
        initIdentifier();
        CacheStore.getInstance().init();
        // 监听手机内存大小，清理缓存图片
        registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                try {
                    // UI_HIDDEN clears Glide's whole memory cache; every level, including that
                    // one, is then passed on to Glide's own trim handling.
                    if (level == TRIM_MEMORY_UI_HIDDEN) {
                        Glide.get(EvveZaApplication.this).clearMemory();
                    }
                    Glide.get(EvveZaApplication.this).onTrimMemory(level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {
                Glide.get(EvveZaApplication.this).clearMemory();
            }
        });

        ReadPageDataManager.getInstance().init();
        ShelfManager.getInstance().init(this);
        // Startup flag and count restart from false and 0 in every process run that gets through
        // init.
        resetUserState();
        initDeepLink(this);
        guideStep = AppSettingsStore.getReadGuideStep();
    }

    private void initDeepLink(EvveZaApplication application) {
        DeepLinkManager.getInstance().init();
    }

    public void initIdentifier() {
        IdentifierHelper.getIdentifier(getApplicationContext(), this::onAaidObtained);
    }

    /**
     * A null or empty id becomes an empty string, so saveIds never receives null; the same value
     * is stored as both ids.
     */
    private void onAaidObtained(String aaId) {
        YYLog.logE("EvveZaApplication", "获取到aaid = " + aaId);
        if (TextUtils.isEmpty(aaId)) {
            aaId = "";
        }
        CacheStore.getInstance().saveIds(aaId, aaId);
        reportActivate();
    }

    /**
     * Sends the activation report at most once per process and only while no sex_type_name key is
     * stored; the activation mark makes isNewUser false on the next matching init.
     */
    private void reportActivate() {
        if (!AppSettingsStore.hasKey("sex_type_name")) {
            if (!isReportActivateBiEvent) {
                AnalyticsReporter.reportActivateBi(this, "", "", "");
                isReportActivateBiEvent = true;
                // Later starts are no longer a new user's.
                AppSettingsStore.markDeviceActivation();
            }
        }
    }

    /**
     * Clears both login report flags so SplashActivity.reportLoginEvents can send them again.
     */
    public void exitApp() {
        isReportLogin2BiEvent = false;
        isReportLoginBiEvent = false;
    }

    /**
     * Recreates the file only when the caller's delete succeeded and the file is now absent; an
     * IOException is printed and ignored.
     */
    private void createFileIfNeeded(java.io.File file, boolean success) {
        try {
            if (success && !file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private void clearWebViewLock(Context context, String suffix) {
        final String originalPath = context.getDataDir().getAbsolutePath() + "/app_webview"
                + suffix + "/webview_data.lock";
        String path = originalPath;
        if (YYPhoneUtil.isHuaWei()) {
            path = context.getDataDir().getAbsolutePath() + "/app_hws_webview"
                    + suffix + "/webview_data.lock";
        }

        final java.io.File file = new java.io.File(path);
        if (file.exists()) {
            try (final RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {
                final FileLock fileLock = randomAccessFile.getChannel().tryLock();
                if (fileLock != null) {
                    fileLock.close();
                } else {
                    createFileIfNeeded(file, file.delete());
                }
            } catch (Exception e) {
                e.printStackTrace();
                createFileIfNeeded(file, file.exists() ? file.delete() : false);
            }
        }
    }

    private void setupWebViewDataDir() {
        // getProcessName and setDataDirectorySuffix exist only from P on, so older versions return
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            String processName = Application.getProcessName();
            String appPackageName = getPackageName();
            String suffix = "";
            // The main process keeps the default directory and an empty suffix; any other process
            // gets a suffix named after itself, falling back to the package name when the process
            // name is empty. Example: process "pkg:push" uses app_webview_pkg:push.
            if (!appPackageName.equals(processName)) {
                if (TextUtils.isEmpty(processName)) {
                    processName = getPackageName();
                }
                // This throws if WebView was already used in this process; the catch below then
                // skips the lock check as well.
                WebView.setDataDirectorySuffix(processName);
                suffix = "_" + processName;
            }
            clearWebViewLock(this, suffix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public boolean isHideOpenAd() {
        return hideOpenAd;
    }

    public void setHideOpenAd(boolean hideOpenAd) {
        this.hideOpenAd = hideOpenAd;

    }

    /**
     * Resets the startup flag and count; called from init, so at most once per Application
     * instance.
     */
    private void resetUserState() {
        AppSettingsStore.setStartupFlag(false);
        AppSettingsStore.setStartupCount(0);
    }
}
