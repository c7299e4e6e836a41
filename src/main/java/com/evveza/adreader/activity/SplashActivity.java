/*
 * Launch screen that decides how the app continues after start-up and then hands off to
 * MainActivity with any deep link extras. onCreate sets window flags and creates the presenter,
 * then continueStartup runs at once or after traditional-Chinese data loads. On a first start,
 * attribution data is fetched while a five-second timer runs, and whichever finishes first drives
 * handleLaunch; a late result still opens the book. Later starts read a link from the launching
 * intent or, without one, start the presenter and the splash ad. Finishing waits on the scheduled
 * finish messages or on both app info and the award step reporting ready.
 */
package com.evveza.adreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;
import com.lrz.coroutine.handler.Job;
import com.evveza.adreader.activity.base.YYActivityManager;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.app.AppUpdateInfo;
import com.evveza.adreader.deeplink.AttributionData;
import com.evveza.adreader.deeplink.DeepLinkManager;
import com.evveza.adreader.deeplink.DeepLinkParser;
import com.evveza.adreader.service.analytics.AnalyticsReporter;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.splash.SplashPresenterImpl;
import com.evveza.adreader.ui.splash.SplashContract.SplashPresenter;
import com.evveza.adreader.ui.splash.SplashContract.SplashView;
import com.evveza.adreader.util.BookUtil;
import com.evveza.adreader.util.Gender;
import com.evveza.adreader.util.IdentifierHelper;
import com.evveza.adreader.util.JsonUtil;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.LanguageUtil;
import com.evveza.sea.ad.reader.activity.YYAdSplashActivity;
import language.TraditionalLanguageHelper;
import launch.LaunchState;
import experiment.ExperimentConfig;
import config.StartupSettings;
import account.UserInfo;

public class SplashActivity extends YYAdSplashActivity implements SplashView {
    /**
     * Only set through setPresenter; onCreate constructs SplashPresenterImpl with this view but
     * keeps no reference of its own.
     */
    private SplashPresenter presenter;
    /**
     * Set by onTimeout; once true, a late attribution result skips handleLaunch and only opens the
     * book.
     */
    boolean timedOut;
    /**
     * Five-second delayed job created only on a first start; the attribution callback cancels it.
     */
    Job timeoutTask;
    /**
     * Set in onPause and cleared at the end of onResume, so onResume sees true only when resuming
     * after a pause.
     */
    private boolean isResumePending = false;
    /**
     * Copies hasResult from handleLaunch: true means a first start, which starts the presenter
     * from the identifier callback and loads the ad config after login.
     */
    private boolean isFirstStart;

    /**
     * Deep link values passed to MainActivity; they stay empty when no attribution or intent data
     * is applied.
     */
    String deepLinkPath = "";
    String deepLinkBookId = "";
    String deepLinkChapterId = "";
    String shareUserId = "";
    String shareChannel = "";
    boolean isShare = false; // 是否分享链接
    boolean isDeferredDeepLink = false; // 是否是延迟深度链接
    /**
     * Cleared by checkDeepLinkUri whenever data is present; handleLaunch then skips the presenter
     * and ad and uses the instant finish.
     */
    boolean isNormalStart = true;

    /**
     * Keeps presenter.start to a single call, since both the identifier callback and the normal
     * path ask for it.
     */
    private boolean isPresenterStarted = false;

    /**
     * Set false on a normal start when app info is disabled; then both readiness callbacks return
     * early and the scheduled finish decides.
     */
    private boolean needAppInfo = true;

    /**
     * Together these gate the instant finish: whichever of app info or award reports second
     * triggers it.
     */
    private boolean appInfoReady = false;
    private boolean awardReady = false;

    private void startPresenter() {
        if (isPresenterStarted) {
            return;
        }
        isPresenterStarted = true;
        presenter.start();
    }

    /**
     * Sets the global upgrade flag: a non-zero code, a failure, a null parse result or an empty
     * url or version leaves it false, and both present make it true. Parsing runs on the UI
     * thread.
     */
    private void checkUpdate() {
        AppApi.instance().checkAppUpdate(this, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    EvveZaApplication.isNeedUpgrade = false;
                    return;
                }
                YYHandler.getInstance().runOnUi(() -> parseUpdateInfo(response));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                EvveZaApplication.isNeedUpgrade = false;
            }

            private static void parseUpdateInfo(ApiResponse response) {
                // Any exception while parsing is printed and leaves the flag as it was.
                try {
                    AppUpdateInfo appUpdateInfo = (AppUpdateInfo) JsonUtil.fromJson(response.getData(), AppUpdateInfo.class);
                    if (appUpdateInfo == null) {
                        EvveZaApplication.isNeedUpgrade = false;
                        return;
                    }
                    if (!TextUtils.isEmpty(appUpdateInfo.getUrl()) && !TextUtils.isEmpty(appUpdateInfo.getApkVersion())) {
                        EvveZaApplication.isNeedUpgrade = true;
                    } else {
                        EvveZaApplication.isNeedUpgrade = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chooses the finish path. hasResult true is a first start: the presenter starts once an
     * identifier arrives and the first-start finish is scheduled. Otherwise a link found in the
     * data leads to the instant finish, and a plain launch starts the presenter, loads the splash
     * ad and schedules the normal finish.
     */
    private void handleLaunch(boolean hasResult, AttributionData data, boolean deferredTimeout) {
        // 检测深度链接并获取相关参数
        boolean isDeepLink = checkDeepLinkUri(hasResult, data);
        YYLog.logE("link_test", "是否是深度链接，isDeepLink : " + isDeepLink + " 是否延迟深度链接 ： " + deferredTimeout);

        // deferredTimeout is true only on the call from the attribution callback, so only data
        // from that fetch marks the link as deferred.
        if (isDeepLink && deferredTimeout) {
            isDeferredDeepLink = true;
        }
        // The marker defaults to true and is written false here, so StartupSettings gets
        // setFirstStart(true) until handleLaunch has run once; continueStartup reads the same key
        // earlier.
        if (DefaultKV.getInstance(this).getValue("app_first_start", Boolean.TRUE).booleanValue()) {
            StartupSettings.getInstance().setFirstStart(true);
            DefaultKV.getInstance(this).putValue("app_first_start", Boolean.FALSE);
        }
        // With no stored sex type, UNKNOWN is stored along with a noSex value of 0.
        if (AppSettingsStore.getSexTypeName() == null) {
            DefaultKV.getInstance(this).putValue("noSex", 0);
            DefaultKV.getInstance(this).putValue("sex_type_name", Gender.UNKNOWN.getName());
        }
        ExperimentConfig.instance.update();

        isFirstStart = hasResult;

        if (isFirstStart) {
            IdentifierHelper.getIdentifier(getApplicationContext(), this::onSplashReady);
            sendFirstFinishHandler();
        } else if (isNormalStart) {
            if (!AppSettingsStore.isAppInfoEnabled()) {
                needAppInfo = false;
            }
            startPresenter();
            loadSplashAd();
            sendFinishHandler();
        } else {
            sendInstantFinishHandler();
        }
    }

    /**
     * On a first start this runs DeepLinkManager.fetch against a five-second main-thread timer; on
     * later starts it parses the launching intent's data URI at once. Example: a result after 3 s
     * cancels the timer and continues with that data. A result after 6 s finds timedOut set,
     * because launch already went on with null data, so it only opens the book if the data is
     * present.
     */
    private void fetchDeepLink(boolean hasResult) {
        if (hasResult) {
            // 先启动一个 5 秒倒计时任务
            timeoutTask = Coroutine.executeDelay(Dispatcher.MAIN, this::onTimeout, 5 * 1000L);

            // 在 5 秒计时的同时并行获取归因信息
            DeepLinkManager.getInstance().fetch((AttributionData data, int errorCode, String errorMsg) -> {
                // Cancelling first stops the timer from running handleLaunch a second time after
                // this result.
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                }
                if (data != null) {
                    YYLog.logE("link_test", "获取到归因数据 ---- data : " + data);
                } else {
                    YYLog.logE("link_test", "未获取到归因数据数据 ----");
                }

                if (timedOut) {
                    YYLog.logE("link_test", "获取结果前已发生了跳转，但仍然去打开书籍");
                    if (checkDeepLinkUri(true, data)) {
                        openBookActivity();
                    }
                    return;
                }

                // handleLaunch runs on the UI thread through YYHandler, with deferredTimeout true
                // so the link counts as deferred.
                YYHandler.getInstance().runOnUi(() -> handleLaunch(true, data, true));
            });
            return;
        }

        Intent intent = getIntent();
        // A missing intent gives a null URI, which is still passed to DeepLinkParser.parse.
        Uri uri = intent != null ? intent.getData() : null;
        handleLaunch(false, DeepLinkParser.parse(uri), false);
    }

    /**
     * The identifier value is unused; its arrival only starts the presenter.
     */
    private void onSplashReady(String s) {
        startPresenter();
    }

    /**
     * Runs on the main thread once five seconds pass without a result: it marks timedOut and
     * continues the first-start path with no data.
     */
    private void onTimeout() {
        YYLog.logE("link_test", "5秒时间已过，继续处理后续逻辑");
        timedOut = true;
        handleLaunch(true, null, false);
    }

    private void postStartup() {
        // continueStartup is moved onto the UI thread because postStartup is the callback of the
        // traditional-language load.
        runOnUiThread(this::continueStartup);
    }

    private void recordLaunch(boolean hasResult) {
        // Launch time and stats are recorded before the deep link work starts.
        LaunchState.recordTime = System.currentTimeMillis();
        StatManager.getInstance().commit();
        fetchDeepLink(hasResult);
    }

    /**
     * hasResult stays true until handleLaunch first writes the key false. Update checks are
     * skipped when AppSettingsStore reports a first start, and the first-start date is stored
     * instead.
     */
    private void continueStartup() {
        boolean hasResult = DefaultKV.getInstance(this).getValue("app_first_start", Boolean.TRUE).booleanValue();
        recordLaunch(hasResult);
        if (!AppSettingsStore.isFirstStart()) {
            checkUpdate();
        } else {
            DefaultKV.getInstance(EvveZaApplication.getContext())
                    .putValue("key_user_first_start_date", System.currentTimeMillis());
        }
    }

    @Override
    public void authLoginSuccess(UserInfo userInfo) {
        reportLoginEvents();
        UserApi.instance().getUserIp(this);

        presenter.requestAppInfo();
        if (ExperimentConfig.instance.getAwardMode() == 1) {
            presenter.requestPullActAward();
        } else {
            awardReady = true;
        }
        presenter.requestLoginData();
        presenter.requestLoginConfig();
        if (isFirstStart) {
            loadSplashAdConfig();
        }
    }

    /**
     * 检测DeepLink
     */
    public boolean checkDeepLinkUri(boolean hasResult, AttributionData data) {
        if (data == null) {
            YYLog.logD("link_test", "AttributionData = null");
            return false;
        }
        // Any non-null data is treated as a read link at chapter 0; only the book id comes from
        // the data.
        this.deepLinkPath = "path_read";
        this.deepLinkBookId = data.getWrapBookId();
        this.deepLinkChapterId = "0";

        LaunchState.deepLinkInfo = data.toString();
        LaunchState.channelInfo = data.getSource();
        isNormalStart = false;

        String channel = data.getChannel();

        // Only the first-start fetch path saves the channel; the experiment channel is set in
        // either case.
        if (hasResult) {
            JsonUtil.putString("key_channel", channel);
        }
        ExperimentConfig.instance.setChannel(channel);
        JsonUtil.commit();
        saveDefaultSex();
        StatManager.getInstance().recordEvent("50-3-1", deepLinkBookId, 0, 0, channel);

        YYLog.logD("link_test", "mDeepLinkPath = " + this.deepLinkPath + " mDeepLinkBookId = "
                + this.deepLinkBookId + " mDeepLinkChapterId = " + this.deepLinkChapterId);
        AnalyticsReporter.reportBookOpen(getApplicationContext(), "", "", "", deepLinkBookId, channel);
        // replaceFirst drops the first '0' wherever it occurs: "0123" gives "123", and "1023"
        // gives "123" as well.
        BookUtil.setBookId(deepLinkBookId.replaceFirst("0", ""));
        // A non-numeric id makes parseInt throw; the error is logged, saveBookId is skipped and
        // the method still returns true.
        try {
            JsonUtil.saveBookId(Integer.parseInt(deepLinkBookId.replaceFirst("0", "")));
        } catch (Exception e) {
            YYLog.logE("", "", e);
        }

        return true;
    }

    @Override
    public void closeSplash() {
        // Clears pending finish messages so no scheduled finish fires after this handoff.
        removeAllMessage();
        try {
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("intent_deep_link_path", deepLinkPath);
            bundle.putString("intent_deep_link_book_id", deepLinkBookId);
            bundle.putString("intent_deep_link_chapter_id", "0");
            bundle.putString("intent_deep_link_share_channel", shareChannel);
            bundle.putString("intent_deep_link_share_userid", shareUserId);
            bundle.putBoolean("intent_deep_link_is_share", isShare);
            bundle.putBoolean("intent_deep_link_is_deferr", isDeferredDeepLink);
            bundle.putString("t", getIntent().getStringExtra("t"));
            bundle.putString("s", getIntent().getStringExtra("s"));
            bundle.putString("p", getIntent().getStringExtra("p"));
            // 转发启动 intent 中的附加数据
            if (getIntent().getExtras() != null) {
                bundle.putAll(getIntent().getExtras());
            }
            intent.putExtras(bundle);
            startAppActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPresenter(SplashPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getAppInfoSuccess() {
        // Ignored when needAppInfo is false; otherwise it finishes at once only if the award step
        // is already ready.
        if (!needAppInfo) {
            return;
        }
        appInfoReady = true;
        if (awardReady) {
            sendInstantFinishHandler();
        }
    }

    @Override
    public Resources getResources() {
        // Font scale is forced to 1 on each call so system font size does not change the splash
        // layout; updateConfiguration runs only when the scale differs.
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration config = resources.getConfiguration();
            if (config != null) {
                float fontScale = config.fontScale;

                if (fontScale != 1) {
                    config.fontScale = 1;
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                }
            }
        }
        return resources;

    }

    public void loadSplashAd() {
        checkConfigAdLoadSplashAd();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set true on the first creation in this process; nothing in this class resets it.
        if (!EvveZaApplication.isLaunch) {
            EvveZaApplication.isLaunch = true;
        }
        DeepLinkManager.getInstance().bindActivity(this);
        AppBasicInfo data = CacheManager.getInstance().getAppBasicInfo();
        // Cached basic info can be null; then no secure flag is set. Otherwise the flag needs
        // recordScreen 1 and positions containing openScreen or all.
        if (data != null && data.behaviorConf != null) {
            if (data.behaviorConf.recordScreen == 1 && !TextUtils.isEmpty(data.behaviorConf.positions) && (data.behaviorConf.positions.contains("openScreen") || data.behaviorConf.positions.contains("all"))) {
                // 防截屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        // A launcher start while the task already has another root just finishes this splash, so
        // the existing task comes back as it was.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        LaunchState.startTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On P and later, content extends into the display cutout on the short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        new SplashPresenterImpl(this);

        // Traditional-Chinese users wait for the language data load, which calls back through
        // postStartup; everyone else continues at once.
        if (LanguageUtil.isTraditional()) {
            TraditionalLanguageHelper.load(this::postStartup);
        } else {
            continueStartup();
        }
    }

    @Override
    public void onGetPullActAwardFinish() {
        // Same gate as getAppInfoSuccess: ignored when needAppInfo is false, otherwise it finishes
        // only if app info has already arrived.
        if (!needAppInfo) {
            return;
        }
        awardReady = true;
        if (appInfoReady) {
            sendInstantFinishHandler();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Consuming BACK keeps the user from leaving before startup chooses the next screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁用返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void reportLoginEvents() {
        if (!EvveZaApplication.isReportLoginBiEvent) {
            EvveZaApplication.isReportLoginBiEvent = true;
            AnalyticsReporter.reportLoginBi(getApplicationContext(), "", "", "", 100);
        }
        // The second report is skipped for hot splashes and sent at most once per process; exitApp
        // clears both flags.
        if (!hotSplash && !EvveZaApplication.isReportLogin2BiEvent) {
            EvveZaApplication.isReportLogin2BiEvent = true;
            AnalyticsReporter.reportLogin2Bi(this, "", "", "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming closes the splash only after a pause during which the splash ad also paused,
        // and only if the required consent flags are set; EvveZaApplication sets both true at
        // start.
        if (isResumePending && mAdSplashPause) {
            isResumePending = false;
            mAdSplashPause = false;
            if (LaunchState.privacyNextRequired) {
                if (JsonUtil.getBoolean("user_agreement", false)
                        && JsonUtil.getBoolean("user_privacy_next", false)) {
                    closeSplash();
                }
            } else {
                if (JsonUtil.getBoolean("user_agreement", false)) {
                    closeSplash();
                }
            }
        }

        // Cleared on every resume, so a later resume without a pause never closes the splash.
        isResumePending = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumePending = true;
    }

    /**
     * Used for attribution results that arrive after the timeout. If this splash is finishing or
     * destroyed, the activity YYActivityManager holds as current starts MainActivity instead; an
     * exception, such as having no current activity, is only logged. Unlike closeSplash it sends
     * no share fields or t, s and p extras.
     */
    private void openBookActivity() {
        removeAllMessage();
        try {
            Activity context = (isDestroyed() || isFinishing()) ? YYActivityManager.getInstance().getCurrentActivity() : SplashActivity.this;
            Intent intent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("intent_deep_link_path", deepLinkPath);
            bundle.putString("intent_deep_link_book_id", deepLinkBookId);
            bundle.putString("intent_deep_link_chapter_id", "0");
            bundle.putBoolean("intent_deep_link_is_deferr", isDeferredDeepLink);
            // 转发启动 intent 中的附加数据
            if (getIntent().getExtras() != null) {
                bundle.putAll(getIntent().getExtras());
            }
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("link_test", "tryOpenBook: ", e);
        }
    }

    /**
     * Stores UNKNOWN only when no sex type is set, so an existing choice is kept.
     */
    private void saveDefaultSex() {
        if (AppSettingsStore.getSexTypeName() == null) {
            AppSettingsStore.setSexTypeName(Gender.UNKNOWN.getName());
        }
    }
}
