/*
 * Exposes native app features to page scripts through methods marked @JavascriptInterface, which
 * the WebView invokes on its own background thread rather than the UI thread, so methods that
 * touch views, dialogs or activities post their work to the UI thread through YYHandler or
 * Coroutine. Many methods find their host by casting webView.getContext() to an Activity subtype,
 * so the bridge relies on the WebView being created with an activity context. Results reach the
 * page in two ways: return values for synchronous queries, and javascript: URLs passed to
 * webView.loadUrl that call a fixed page function or a callback name the page supplied. Purchase
 * methods install a GooglePay callback whose success path runs rechargeListener, which posts a
 * refresh event and may start a buy. Reward-ad methods share one rewardAdListener and keep
 * placement and amount in static fields, and the shelf helpers keep the last request in instance
 * fields so addBookInBackground can replay it.
 */
package com.evveza.adreader.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;
import com.evveza.adreader.activity.AboutActivity;
import com.evveza.adreader.activity.BenefitActivity;
import com.evveza.adreader.activity.NewUserRaffleActivity;
import com.evveza.adreader.activity.PrivacyCusWebActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.read.CoinExcChangeBean;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.OpenApi;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.app.AppUpdateManager;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.service.download.apk.DownloadService;
import com.evveza.adreader.service.event.BenefitDialogEvent;
import com.evveza.adreader.service.event.BenefitUpdateEvent;
import com.evveza.adreader.service.event.CoinExchangeEvent;
import com.evveza.adreader.service.event.ExchangeSuccessEvent;
import com.evveza.adreader.service.event.JSMessageEvent;
import com.evveza.adreader.service.event.WelfareEvent;
import com.evveza.adreader.service.pay.GooglePay;
import com.evveza.adreader.service.pay.PayOrderListener;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.welfare.WelfareDialogs;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.ui.readhistory.ReadHistoryActivity;
import com.evveza.adreader.ui.search.SearchPageActivity;
import com.evveza.adreader.ui.setting.PrivacyManagerActivity;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.ParamUtil;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.util.cache.BookStoreDataCache;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.adreader.util.cache.WelfareTabCache;
import com.evveza.adreader.view.dlg.ConfirmDialog;
import com.evveza.adreader.view.dlg.GCAuthRealNameDialog;
import com.evveza.adreader.view.dlg.GCChoicePayDialog;
import com.evveza.adreader.view.dlg.GCCommonDialog;
import com.evveza.adreader.view.dlg.base.BaseDialog;
import com.evveza.adreader.view.dlg.base.DialogManager;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.common.ClickUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.eventbus.PermissionCalenderEvent;
import com.evveza.common.eventbus.RefreshPersonalEvent;
import com.evveza.common.eventbus.SignSuccessEvent;
import com.evveza.common.executor.DefaultExecutorSupplier;
import com.evveza.common.executor.Priority;
import com.evveza.common.executor.PriorityRunnable;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.http.base.NewApiListener;
import com.evveza.common.toast.YYToast;
import com.evveza.common.ui.manager.dialog.DialogDataTask;
import com.evveza.common.ui.manager.dialog.IDialogManager;
import com.evveza.common.util.CalendarReminderUtil;
import com.evveza.common.util.LanguageUtil;
import com.evveza.common.util.ScreenUtils;
import com.evveza.common.util.Util;
import com.evveza.data.conf.SignRecordStore;
import com.evveza.data.conf.SignRecords;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.evveza.sea.ad.AdManager;
import com.evveza.sea.ad.api.AdApi;
import com.evveza.sea.ad.bean.read.ReadAdFreeEvent;
import com.evveza.sea.ad.bean.sign.SignData;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.handle.floating.FloatingAdController;
import com.evveza.sea.ad.reader.handle.pop.PopAdHelper;
import com.evveza.sea.ad.reader.handle.reward.RewardAdHelper;

import autobuy.AutoBuyHelper;
import notice.NoticeDialogManager;
import webpage.PageCallback;
import webpage.TraceProvider;
import floatad.FloatingAdListener;
import rewardad.RewardAdAdapter;
import rewardad.RewardAdCallbacks;
import rewardad.RewardAdListener;
import account.AccountHolder;
import experiment.ExperimentConfig;
import adreward.RewardResult;
import account.UserInfo;
import adcallback.AdCallbackData;
import adconfig.AdConfigResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import adsettings.SdkSettings;

public class WebViewJsBridge {
    /**
     * The WebView this bridge serves. Its context stands in for the host activity in the casts
     * throughout, and its loadUrl is the only channel used to call back into page scripts. Several
     * methods check it for null, and others dereference it directly.
     */
    YYCustomWebView webView;
    /**
     * Set by the host through setShareListener. Until it is set, share and bindAliPay do nothing
     * at all, including not setting the hide-open-ad flag.
     */
    private YYCustomWebView.ShareListener shareListener;
    /**
     * When set, getTrace takes its value from here and never looks at the host activity's mFrom
     * field.
     */
    private TraceProvider traceProvider;
    /**
     * Scratch key-value store behind getPageStr and setPageStr. It lives as long as this bridge,
     * is a plain HashMap, and is reached from the WebView's bridge thread.
     */
    Map<String, String> pageStrings;
    /**
     * Optional page hook. gotoBookShelf, gotoBookStore and goMain close it before navigating, and
     * isCanGoBack forwards the page's back state to it.
     */
    private PageCallback pageCallback;
    private CloseListener closeListener;
    /**
     * bookId, chapterIndex, trace and showResultToast hold the arguments of the latest
     * addBookToShelf call so that addBookInBackground can replay it. bookId receives the
     * serialized book passed as bookInfo, not a numeric id. addBookShelfAndOpenRead writes the
     * first three fields but leaves showResultToast as it was.
     */
    private String bookId;
    private int chapterIndex;
    private String trace;
    private boolean showResultToast;

    /**
     * Shared completion handler for the purchase callbacks. It always posts BusBooleanEvent 1101
     * so subscribers can refresh, and only on success continues into buy(autoBuy), which starts
     * AutoBuyHelper on the UI thread.
     */
    private final PayOrderListener rechargeListener = new PayOrderListener() {
        @Override
        public void onPayResult(boolean success, boolean autoBuy) {
            EventBus.getDefault().post(new BusBooleanEvent(1101, Boolean.TRUE));

            if (success) {
                //自动继续购买
                buy(autoBuy);
            }
        }
    };

    /**
     * Dialog task that handleDailySign queues on hosts implementing IDialogManager. It reports
     * level 128 to the manager, and when the manager calls onLevelSuccess it shows the sign dialog
     * with the SignData stored through setData. The cast assumes a FragmentActivity host.
     */
    DialogDataTask<SignData> signDialogTask = new DialogDataTask<SignData>() {
        @Override
        public void onLevelSuccess() {
            WelfareDialogs.showSignDialog(((FragmentActivity) webView.getContext()).getSupportFragmentManager(), (SignData) getData());
        }

        @Override
        public int getLevel() {
            return 128;
        }
    };

    /**
     * One listener shared by every reward-video helper this bridge creates. After a rewarded
     * close, or after a load or show error, it resumes the host page so the web content can
     * re-read its state. The resume call used depends on the concrete host class.
     */
    RewardAdListener rewardAdListener = new RewardAdAdapter() {
        // Sets the static rewardAdFailed flag, then resumes the host. WebViewActivity and
        // BenefitActivity get a direct onResume call, MainActivity goes through resumeWebPage, and
        // any other host is left untouched.
        private void resumePage() {
            rewardAdFailed = true;
            if (webView.getContext() instanceof WebViewActivity) {
                ((WebViewActivity) webView.getContext()).onResume();
            } else if (webView.getContext() instanceof BenefitActivity) {
                ((BenefitActivity) webView.getContext()).onResume();
            } else if (webView.getContext() instanceof MainActivity) {
                ((MainActivity) webView.getContext()).resumeWebPage();
            }
        }

        @Override
        public void onAdClose(boolean rewarded, boolean clicked) {
            // Forwards to RewardAdCallbacks before any host check, so that call happens even when
            // the host is gone or the ad was not rewarded.
            RewardAdCallbacks.onAdClose(this, rewarded, clicked);
            // Only a rewarded close on a running host resumes the page, and unlike resumePage this
            // path leaves rewardAdFailed unchanged. The cast to BaseActivity throws if the host is
            // not one.
            if (webView != null && ((BaseActivity) webView.getContext()).isRunning && rewarded) {
                if (webView.getContext() instanceof WebViewActivity) {
                    ((WebViewActivity) webView.getContext()).onResume();
                } else if (webView.getContext() instanceof BenefitActivity) {
                    ((BenefitActivity) webView.getContext()).onResume();
                } else if (webView.getContext() instanceof MainActivity) {
                    ((MainActivity) webView.getContext()).resumeWebPage();
                }
            }
        }

        @Override
        public void onError(int code, String msg) {
            // Skipped when the host is no longer running. Otherwise the resume is posted to the UI
            // thread, because lifecycle calls must not run on the thread that delivered the error.
            if (webView != null && ((BaseActivity) webView.getContext()).isRunning) {
                YYHandler.getInstance().runOnUi(() -> resumePage());
            }
        }

        @Override
        public void onAdExposed() {
            RewardAdCallbacks.onAdExposed(this);
        }

        @Override
        public void onAdLoaded(AdCallbackData data) {
            RewardAdCallbacks.onAdLoaded(this, data);
        }

        @Override
        public void onAdClicked() {
            RewardAdCallbacks.onAdClicked(this);
        }

        @Override
        public void onReward(Context context, RewardResult result) {
        }
    };

    /**
     * Binds the bridge to one WebView. Listeners and providers are attached later through the
     * setters, and the methods that use them check for null first.
     */
    public WebViewJsBridge(YYCustomWebView webView) {
        this.webView = webView;
        pageStrings = new HashMap<>();
    }

    public void setPageCallback(PageCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    @JavascriptInterface
    public void changeSex(String content) {
        AppSettingsStore.setSexTypeName(content);
    }

    public void setShareListener(YYCustomWebView.ShareListener listener) {
        this.shareListener = listener;
    }

    public void setTraceProvider(TraceProvider provider) {
        this.traceProvider = provider;
    }

    @JavascriptInterface
    public boolean checkStimulateVideoConfig(int pointId) {
        return AdPoolController.getInstance().hasAd(pointId) && AdPoolController.getInstance().isEnabled(pointId);
    }

    @JavascriptInterface
    public boolean isAliPayInstalled() {
        // Checks a fixed package name through the application context, so it works even if the
        // WebView's context is not an activity.
        return AppUtil.isInstalled(EvveZaApplication.getInstance(), "com.eg.android.AlipayGphone");
    }

    @JavascriptInterface
    public boolean getAppNeedUpdate() {
        // Compares the stored red-dot state with VERSION_RED_DOT_VALUE. checkUpdate stores
        // VERSION_RED_DOT_SEEN once an update finishes, which is the value this comparison then
        // sees.
        return ReaderConstants.VERSION_RED_DOT_VALUE.equals(AppSettingsStore.getJsRedDotState());
    }

    @JavascriptInterface
    public boolean isWeChatInstalled() {
        // Same check as isAliPayInstalled against a different fixed package name.
        return AppUtil.isInstalled(EvveZaApplication.getInstance(), "com.tencent.mm");
    }

    @JavascriptInterface
    public boolean isBindAliPay() {
        // A missing user counts as not bound, and only a bind state of exactly 1 counts as bound.
        UserInfo user = AccountHolder.instance.getUserInfo();
        return user != null && user.getAlipayBindState() == 1;
    }

    @JavascriptInterface
    public void bindAliPay(String json) {
        // Without a share listener neither step runs. With one, the application's hide-open-ad
        // flag is set before the JSON is handed over.
        if (shareListener != null) {
            EvveZaApplication.getInstance().setHideOpenAd(true);
            shareListener.bindAliPay(json);
        }
    }

    @JavascriptInterface
    public boolean getIsBaseMode() { //是否基础模式
        // Mode 2 of ExperimentConfig is the only value reported as base mode.
        return ExperimentConfig.instance.getMode() == 2;
    }

    @JavascriptInterface
    public String getBooks(String action) {
        // Action 8001 selects the channel book list. Any other value, including null, returns the
        // general cached data, the same string getBookCacheData returns.
        if ("8001".equals(action)) {
            return BookStoreDataCache.instance.getChannelBooks();
        } else {
            return BookStoreDataCache.instance.getData();
        }
    }

    @JavascriptInterface
    public void bookCacheClick(String bookId) {
        // Clicks and shows are both recorded under the fixed cache key 5004, so the two calls have
        // the same effect.
        BookStoreDataCache.instance.getCache("5004").add(bookId);
    }

    @JavascriptInterface
    public void bookCacheShow(String bookId) {
        BookStoreDataCache.instance.getCache("5004").add(bookId);
    }

    @JavascriptInterface
    public void webBookClick(String key, String bookId) {
        // Records one id under the page's key. Unlike webBookShow, the id is added as given,
        // without splitting or trimming.
        BookStoreDataCache.instance.getCache(key).add(bookId);
    }

    @JavascriptInterface
    public void webBookShow(String key, String bookIds) {
        // Null or empty input records nothing. Example: "12, 34" splits into "12" and " 34", which
        // are trimmed and added as "12" and "34". "12,,34" also adds an empty string between them,
        // since split keeps inner empty pieces.
        if (!TextUtils.isEmpty(bookIds)) {
            String[] ids = bookIds.split(",");
            for (String id : ids) {
                BookStoreDataCache.instance.getCache(key).add(id.trim());
            }
        }
    }

    @JavascriptInterface
    public void recommendBook(int page, int bname, int intro) {

    }

    @JavascriptInterface
    public void updateBenefitInfo(boolean needShowDlg, String act, int type, String id) {
        // Acts only when the page says no dialog is needed and the store still reports the login
        // dialog as pending. It then clears insertScreenReady, so the next showInsertScreenAd
        // returns early, and posts BenefitUpdateEvent with the page's act, type and id.
        if (!needShowDlg) {
            if (AppSettingsStore.isNeedShowLoginDialog()) {
                insertScreenReady = false;

                EventBus.getDefault().post(new BenefitUpdateEvent(act, type, id));
            }
        }
    }

    @JavascriptInterface
    public void showInsertScreenAd(boolean hide) {
        // When hide is false, a pending login dialog suppresses the ad. When hide is true, that
        // check is skipped and only the one-shot gate applies.
        if (!hide) {
            if (AppSettingsStore.isNeedShowLoginDialog()) {
                return;
            }
        }

        // The first call that reaches here clears the gate and shows ad point 47. Later calls on
        // this bridge return early, because nothing in this class sets insertScreenReady back to
        // true.
        if (!insertScreenReady) {
            return;
        }
        insertScreenReady = false;

        new PopAdHelper(47, 0, 0).loadAndShow((Activity) webView.getContext());
    }

    /**
     * One-shot gate shared by showInsertScreenAd and updateBenefitInfo. It starts true for each
     * bridge instance and is only ever cleared.
     */
    private boolean insertScreenReady = true;

    @JavascriptInterface
    public void hideOpenAd() {
        EvveZaApplication.getInstance().setHideOpenAd(true);
    }

    @JavascriptInterface
    public void openPrivacySetting() {
        // Does nothing when the WebView's context is not an Activity.
        if (webView.getContext() instanceof Activity) {
            Activity activity = (Activity) webView.getContext();
            if (activity != null) {
                activity.startActivity(new Intent(activity, PrivacyManagerActivity.class));
            }
        }
    }

    @JavascriptInterface
    public void loadInsertScreenAd() {
        // Unlike showInsertScreenAd, this has no login-dialog check and no one-shot gate, and it
        // uses ad point 32. It is not posted to the UI thread.
        PopAdHelper adHelper = new PopAdHelper(32, 0, 0);
        adHelper.loadAndShow((Activity) webView.getContext());
    }

    @JavascriptInterface
    public void showGameBannerAd(String adInfo, String screenMode, String position) { //展示游戏横幅广告
        // Game banner containers exist only on WebViewActivity, so any other host ignores the
        // call.
        if (!(webView.getContext() instanceof WebViewActivity)) {
            return;
        }

        WebViewActivity activity = (WebViewActivity) webView.getContext();

        // View changes are posted to the UI thread because bridge calls arrive on a background
        // thread.
        YYHandler.getInstance().runOnUi(() -> {
            try {
                // All four containers must exist, even though only one is used, otherwise the
                // whole call is dropped.
                if (activity.gameBannerPortraitTopLayout == null || activity.gameBannerPortraitBottomLayout == null
                        ||  activity.gameBannerLandscapeTopLayout == null || activity.gameBannerLandscapeBottomLayout == null) {
                    return;
                }

                //竖屏上
                if ("portrait".equals(screenMode) && "top".equals(position)) {
                    activity.showGameBannerAd(activity.gameBannerPortraitTopLayout, adInfo);

                    activity.gameBannerPortraitTopLayout.setVisibility(View.VISIBLE);
                } //竖屏下
                else if ("portrait".equals(screenMode) && "bottom".equals(position)) {
                    activity.showGameBannerAd(activity.gameBannerPortraitBottomLayout, adInfo);

                    activity.gameBannerPortraitBottomLayout.setVisibility(View.VISIBLE);
                } //横屏上
                else if ("landscape".equals(screenMode) && "top".equals(position)) {
                    activity.showGameBannerAd(activity.gameBannerLandscapeTopLayout, adInfo);

                    // In landscape the container is shifted by half the screen width minus 30dp.
                    // On a 1080px-wide screen at density 3 this sets x to 540 - 90 = 450px, and
                    // the bottom variant below uses the negated value, -450px.
                    activity.gameBannerLandscapeTopLayout.setX((ScreenUtils.getScreenWidth(Util.getApp()) / 2) - AppUtil2.dp2px(webView.getContext(), 30.0F));

                    activity.gameBannerLandscapeTopLayout.setVisibility(View.VISIBLE);
                } //横屏下
                else if ("landscape".equals(screenMode) && "bottom".equals(position)) {
                    activity.showGameBannerAd(activity.gameBannerLandscapeBottomLayout, adInfo);

                    activity.gameBannerLandscapeBottomLayout.setX(-(ScreenUtils.getScreenWidth(Util.getApp()) / 2) + AppUtil2.dp2px(webView.getContext(), 30.0F));

                    activity.gameBannerLandscapeBottomLayout.setVisibility(View.VISIBLE);
                }

                // Runs after every branch, including when none matched, so the coin view is placed
                // for the requested mode and position.
                activity.updateCoinViewLocationimit(screenMode, position);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void hideGameBannerAd() { //隐藏游戏横幅广告
        if (!(webView.getContext() instanceof WebViewActivity)) {
            return;
        }

        WebViewActivity activity = (WebViewActivity) webView.getContext();

        YYHandler.getInstance().runOnUi(() -> {
            try {
                if (activity.gameBannerPortraitTopLayout == null || activity.gameBannerPortraitBottomLayout == null
                    ||  activity.gameBannerLandscapeTopLayout == null || activity.gameBannerLandscapeBottomLayout == null) {
                    return;
                }
                // Hides all four containers regardless of which one was shown.
                activity.gameBannerPortraitTopLayout.setVisibility(View.GONE);
                activity.gameBannerPortraitBottomLayout.setVisibility(View.GONE);
                activity.gameBannerLandscapeTopLayout.setVisibility(View.GONE);
                activity.gameBannerLandscapeBottomLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void showGameInsertScreenAd(String adInfo, String screenMode, String callback) { //展示游戏插屏广告
        if (!(webView.getContext() instanceof WebViewActivity)) {
            return;
        }

        WebViewActivity activity = (WebViewActivity) webView.getContext();

        YYHandler.getInstance().runOnUi(() -> {
            try {
                // Only gameScreenAdLayout is null-checked. gameScreenAdLayoutBtn is used without a
                // check, and a null there lands in the catch below.
                if (activity.gameScreenAdLayout == null) {
                    return;
                }

                // Portrait resets the rotation to 0 and landscape rotates by 90 degrees. Any other
                // mode keeps the previous rotation.
                if ("portrait".equals(screenMode)) {
                    activity.gameScreenAdLayout.setRotation(0);
                } else if ("landscape".equals(screenMode)) {
                    activity.gameScreenAdLayout.setRotation(90);
                }

                activity.gameScreenAdLayoutBtn.setVisibility(View.VISIBLE);
                // When the activity runs the supplied Runnable, the page function named by
                // callback is called with no arguments. For example, callback "onAdEnd" loads
                // javascript:onAdEnd().
                activity.showGameInsertScreenAd(adInfo, () -> {
                    String js = callback;
                    webView.loadUrl("javascript:" + js + "()");
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void hideGameInsertScreenAd() { //关闭游戏插屏广告
        if (!(webView.getContext() instanceof WebViewActivity)) {
            return;
        }

        WebViewActivity activity = (WebViewActivity) webView.getContext();

        YYHandler.getInstance().runOnUi(() -> {
            try {
                // Hides both the parent and the inner layout, but only the parent is null-checked.
                if (activity.gameScreenAdParentLayout == null) {
                    return;
                }
                activity.gameScreenAdParentLayout.setVisibility(View.GONE);
                activity.gameScreenAdLayoutLay.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public String getNetType() {
        return AppUtil2.getNetworkTypeName();
    }

    @JavascriptInterface
    public void startApp(String pkg) {
        // Delegates with the WebView's context and the package name unchanged.
        AppUtil2.launchApp(webView.getContext(), pkg);
    }

    @JavascriptInterface
    public void startAppUseScheme(String scheme) {
        // The cast happens on the calling thread, so a non-Activity host throws before anything is
        // posted. The VIEW intent is then started on the UI thread with FLAG_ACTIVITY_NEW_TASK.
        Activity activity = (Activity) webView.getContext();
        YYHandler.getInstance().runOnUi(() -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        });
    }

    @JavascriptInterface
    public void toast(String text) {
        // Delegates to the two-argument form with lengthType 2.
        toast(text, 2);
    }

    @JavascriptInterface
    public void toast(String text, final int lengthType) {
        // Calls that arrive too close together are dropped by ClickUtil.isFastDoubleClick, so a
        // burst of toasts from the page collapses into one. The toast is shown with duration
        // argument 0.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> {
            ToastUtil.show(webView.getContext(), text, 0);
        });
    }

    @JavascriptInterface
    public void showNativeToast(String text, String type) {
        // Same debounce as toast. The type string is passed through to ToastUtil.showNative
        // unchanged.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        YYHandler.getInstance().runOnUi(() -> {
            ToastUtil.showNative(webView.getContext(), text, type, 0);
        });
    }

    @JavascriptInterface
    public void setBookPushState(int bookId, int pushState) {

        // The per-book state is written to the read-history table first, on the bridge thread,
        // before the global state is reconciled.
        if (webView == null) return;
        YYLog.logE("pushState", "Js设置书籍通知状态 bookId== " + bookId + "    pushState == " + pushState + "    当前线程 == " + Thread.currentThread().getName())  ;
        AppDatabase.getInstance().getReadHistoryDao().updatePushState(pushState, bookId);

        // Turning the state on records the user's consent in DefaultKV, then checks the system
        // notification permission. If granted, the cached pushState becomes 1 and the page
        // receives notifyBookPushState(true). Otherwise the app's notification settings screen
        // opens, needRefreshPushState is raised and the page gets no callback yet.
        if (pushState == 1) { //开启通知
            DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_agree_push", Boolean.TRUE);
            boolean pushNotice = AppUtil2.isPushEnabled(EvveZaApplication.getContext());
            YYLog.logE("pushState", "JS开启通知 设置通知开关状态 == " + pushNotice);
            if (pushNotice) { //通知权限允许
                ReadSettingsManager.getInstance().pushState = 1;
                YYHandler.getInstance().runOnUi(() -> {
                    notifyBookPushOn();
                });
            } else {
                if (webView.getContext() instanceof Activity) {
                    ReadSettingsManager.getInstance().needRefreshPushState = true;
                    AppUtil2.openSettings((Activity) webView.getContext(), Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                }

            }
        } else { //关闭通知
            // Any value other than 1 counts as off: the cached state becomes 0 and the page
            // receives notifyBookPushState(false).
            ReadSettingsManager.getInstance().pushState = 0;
            YYHandler.getInstance().runOnUi(() -> {
                notifyBookPushOff();
            });
        }
    }

    @JavascriptInterface
    public int getBookPushState(int bookId) {
        YYLog.logE("pushState", "JS查询当前书籍通知状态 bookId == " + bookId);
        int checkPushState;

        BookReadHistoryItem item = AppDatabase.getInstance().getReadHistoryDao().findByBookId(bookId);
        YYLog.logE("pushState", "JS查询当前书籍通知状态 item == " + item);
        int bookPushState = 1;
        if (item != null) {
            bookPushState = item.pushState;
            YYLog.logE("pushState", "JS查询当前书籍通知状态 item.pushState == " + item.pushState);
        }

        boolean pushNotice = AppUtil2.isPushEnabled(EvveZaApplication.getContext()); //通知权限
        boolean agreePush = DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_agree_push", Boolean.FALSE).booleanValue();
        if (bookPushState == 1 && pushNotice && agreePush) { //书籍通知开启、通知开关允许且用户同意打开了push
            checkPushState = 1;
        } else {
            checkPushState = 0;
        }
        YYLog.logE("pushState", "JS查询当前书籍通知状态 == " + bookPushState + "    设置通知开关状态 == " + pushNotice + "    用户是否已经同意打开push == " + agreePush);
        YYLog.logE("pushState", "Js查询用户通知状态 == " + checkPushState + "    readCache存储状态 == " + ReadSettingsManager.getInstance().pushState + "    当前线程 == " + Thread.currentThread().getName());
        if (checkPushState == 1 && ReadSettingsManager.getInstance().pushState == 1) { //缓存状态也开启才为允许状态
            return 1;
        }
        return 0;
    }

    /**
     * Both notify helpers run on the UI thread, posted by setBookPushState, and require the page
     * to define notifyBookPushState.
     */
    private void notifyBookPushOn() {
        webView.loadUrl("javascript:notifyBookPushState(true)");
    }

    private void notifyBookPushOff() {
        webView.loadUrl("javascript:notifyBookPushState(false)");
    }

    @JavascriptInterface
    public void savePrivacyPerDotNeedShow(String dot) {
        AppUtil2.savePrivacyDot(dot);
    }

    @JavascriptInterface
    public boolean getPrivacyPerDotNeedShow(String dot) {
        return AppUtil2.isPrivacyDotNeedShow(dot);
    }

    @JavascriptInterface
    public boolean isNotificationEnabled() { //检测通知开关是否关闭
        return AppUtil.isNotificationEnabled(webView.getContext());
    }

    @JavascriptInterface
    public void openNotificationPage() { //跳转通知设置页面
        // The cast throws for a non-Activity context, and nothing here catches it.
        AppUtil.openNotificationSettings((Activity) webView.getContext());
    }

    @JavascriptInterface
    public String getPageStr(String key) {
        try {
            // Returns null for unknown keys.
            return pageStrings.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    @JavascriptInterface
    public void setPageStr(String key, String val) {
        // A null val is stored as given, and getPageStr then returns null for it, exactly as for a
        // key that was never set.
        try {
            pageStrings.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pageStrings.put(key, val);
    }

    @JavascriptInterface
    public String getTrace() {
        String trace;
        // Source order: traceProvider if set; otherwise the mFrom field of a WebViewActivity or
        // BenefitActivity found by unwrapping the context; otherwise an empty string. A null from
        // any source becomes empty before the URL-encoding step.
        if (traceProvider != null) {
            trace = traceProvider.getTrace();
        } else {
            Activity activity = AppUtil2.getActivity(webView.getContext());
            if (activity instanceof WebViewActivity) {
                trace = ((WebViewActivity) activity).mFrom;
            } else if (activity instanceof BenefitActivity) {
                trace = ((BenefitActivity) activity).mFrom;
            } else {
                trace = "";
            }
        }
        if (trace == null) {
            trace = "";
        }
        //把trace进行url编码
        return AppUtil2.urlEncode(trace);
    }

    @JavascriptInterface
    public void adNewRecharge(String orderId, String productId, String trace) {
        // A second tap within the fast-click window is dropped, so one tap starts at most one
        // purchase.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (webView != null && webView.getContext() instanceof Activity) {
            Activity activity = (Activity) webView.getContext();
            notifyRechargeStart(orderId);
            // A new callback is installed on every call, just before launchPurchase, so results
            // for this purchase reach this method's handlers.
            GooglePay.getInstance(activity).setPayCallback(new GooglePay.PayCallback() {
                @Override
                public void onPending(String orderId) {
                    String id = orderId;
                    if (TextUtils.isEmpty(orderId)) {
                        id = "";
                    }
                    // A pending purchase passes its order id to the page's onPurchaseStateConfirm.
                    // A null or empty id is sent as an empty string so the quoted JS argument
                    // stays well formed.
                    webView.loadUrl("javascript:onPurchaseStateConfirm('" + id + "')");
                    ToastUtil.show(EvveZaApplication.getContext(), "您有一条交易处理中，请稍后", 0);
                }

                @Override
                public void onCancel() {
                    ToastUtil.show(EvveZaApplication.getContext(), "取消支付", 0);
                }

                @Override
                public void onSuccess() {
                    // On success the page receives onPurchaseStateConfirm with an empty id.
                    // rechargeListener then posts event 1101, and because success is true and
                    // autoBuy false, it calls buy(false).
                    webView.loadUrl("javascript:onPurchaseStateConfirm('" + "" + "')");
                    ToastUtil.show(EvveZaApplication.getContext(), "支付成功", 0);
                    if (rechargeListener != null) {
                        rechargeListener.onPayResult(true, false);
                    }
                    AutoBuyHelper.onPaySuccess();
                }

                @Override
                public void onError(int responseCode, String msg) {
                    ToastUtil.show(EvveZaApplication.getContext(), msg, 0);
                }
            }).launchPurchase(productId, "inapp");
        }
    }

    @JavascriptInterface
    public void adNewRecharge(String orderId, String productId, String trace, String placement) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (webView != null && webView.getContext() instanceof Activity) {
            Activity activity = (Activity) webView.getContext();
            // The placement goes into the static rewardPlacement, which the reward-video methods
            // also write, so readers see whichever path wrote last.
            rewardPlacement = placement;
            notifyRechargeStart(orderId);
            GooglePay.getInstance(activity).setPayCallback(new GooglePay.PayCallback() {
                @Override
                public void onPending(String orderId) {
                    String id = orderId;
                    if (TextUtils.isEmpty(orderId)) {
                        id = "";
                    }
                    webView.loadUrl("javascript:onPurchaseStateConfirm('" + id + "')");
                    ToastUtil.show(EvveZaApplication.getContext(), "您有一条交易处理中，请稍后", 0);
                }

                @Override
                public void onCancel() {
                    ToastUtil.show(EvveZaApplication.getContext(), "取消支付", 0);
                }

                @Override
                public void onSuccess() {
                    webView.loadUrl("javascript:onPurchaseStateConfirm('" + "" + "')");
                    ToastUtil.show(EvveZaApplication.getContext(), "支付成功", 0);
                    if (rechargeListener != null) {
                        // Passes success as false, so rechargeListener only posts event 1101 and
                        // does not call buy.
                        rechargeListener.onPayResult(false, false);
                    }
                    AutoBuyHelper.onPaySuccess();
                }

                @Override
                public void onError(int responseCode, String msg) {
                    ToastUtil.show(EvveZaApplication.getContext(), msg, 0);
                }
            }).launchPurchase(productId, "inapp");
        }
    }

    @JavascriptInterface
    public void adRecharge(String orderId, String productId) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (webView != null && webView.getContext() instanceof Activity) {
            Activity activity = (Activity) webView.getContext();
            notifyRechargeStart(orderId);
            GooglePay.getInstance(activity).setPayCallback(new GooglePay.PayCallback() {
                @Override
                public void onPending(String orderId) {
                    String id = orderId;
                    if (TextUtils.isEmpty(orderId)) {
                        id = "";
                    }
                    webView.loadUrl("javascript:onPurchaseStateConfirm('" + id + "')");
                    ToastUtil.show(EvveZaApplication.getContext(), "您有一条交易处理中，请稍后", 0);
                }

                @Override
                public void onCancel() {
                    ToastUtil.show(EvveZaApplication.getContext(), "取消支付", 0);
                }

                @Override
                public void onSuccess() {
                    if (rechargeListener != null) {
                        rechargeListener.onPayResult(true, false);
                    }
                    AutoBuyHelper.onPaySuccess();
                    ToastUtil.show(EvveZaApplication.getContext(), "支付成功", 0);
                }

                @Override
                public void onError(int responseCode, String msg) {
                    ToastUtil.show(EvveZaApplication.getContext(), msg, 0);
                }
            }).launchPurchase(productId, "inapp");
        }
    }

    @JavascriptInterface
    public void adNewRechargeAndBuy(String orderId, String productId, boolean autoBuy, String trace) {
        // Uses the slow double-click window instead of the fast one. On success autoBuy is passed
        // through, so rechargeListener calls buy(autoBuy). A pending result updates the page
        // without showing a toast.
        if (ClickUtil.isSlowDoubleClick()) {
            return;
        }
        if (webView != null && webView.getContext() instanceof Activity) {
            Activity activity = (Activity) webView.getContext();
            notifyRechargeStart(orderId);
            GooglePay.getInstance(activity).setPayCallback(new GooglePay.PayCallback() {
                @Override
                public void onPending(String orderId) {
                    String id = orderId;
                    if (TextUtils.isEmpty(orderId)) {
                        id = "";
                    }
                    webView.loadUrl("javascript:onPurchaseStateConfirm('" + id + "')");
                }

                @Override
                public void onCancel() {
                    ToastUtil.show(EvveZaApplication.getContext(), "取消支付", 0);
                }

                @Override
                public void onSuccess() {
                    ToastUtil.show(EvveZaApplication.getContext(), "支付成功", 0);
                    if (rechargeListener != null) {
                        rechargeListener.onPayResult(true, autoBuy);
                    }
                    AutoBuyHelper.onPaySuccess();
                }

                @Override
                public void onError(int responseCode, String msg) {
                    ToastUtil.show(EvveZaApplication.getContext(), msg, 0);
                }
            }).launchPurchase(productId, "inapp");
        }
    }

    @JavascriptInterface
    public void adRechargeAndBuy(String orderId, String productId, boolean autoBuy) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (webView != null && webView.getContext() instanceof Activity) {
            GooglePay.getInstance((Activity) webView.getContext()).setPayCallback(new GooglePay.PayCallback() {
                @Override
                public void onPending(String orderId) {
                    String id = orderId;
                    if (TextUtils.isEmpty(orderId)) {
                        id = "";
                    }
                    webView.loadUrl("javascript:onPurchaseStateConfirm('" + id + "')");
                    ToastUtil.show(EvveZaApplication.getContext(), "您有一条交易处理中，请稍后", 0);
                }

                @Override
                public void onCancel() {
                    ToastUtil.show(EvveZaApplication.getContext(), "取消支付", 0);
                }

                @Override
                public void onSuccess() {
                    ToastUtil.show(EvveZaApplication.getContext(), "支付成功", 0);
                    if (rechargeListener != null) {
                        rechargeListener.onPayResult(true, autoBuy);
                    }
                    AutoBuyHelper.onPaySuccess();
                }

                @Override
                public void onError(int responseCode, String msg) {
                    ToastUtil.show(EvveZaApplication.getContext(), msg, 0);
                }
            }).launchPurchase(productId, "inapp");
        }
    }

    @JavascriptInterface
    public void monthlyPayment(String orderId, String productId, String trace) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (webView != null && webView.getContext() instanceof Activity) {
            notifyRechargeStart(orderId);
            GooglePay.getInstance((Activity) webView.getContext()).setPayCallback(new GooglePay.PayCallback() {
                @Override
                public void onPending(String orderId) {
                    String id = orderId;
                    if (TextUtils.isEmpty(orderId)) {
                        id = "";
                    }
                    webView.loadUrl("javascript:onPurchaseStateConfirm('" + id + "')");
                    ToastUtil.show(EvveZaApplication.getContext(), "您有一条交易处理中，请稍后", 0);
                }

                @Override
                public void onCancel() {
                    ToastUtil.show(EvveZaApplication.getContext(), "取消支付", 0);
                }

                @Override
                public void onSuccess() {
                    ToastUtil.show(EvveZaApplication.getContext(), "支付成功", 0);

                    if (rechargeListener != null) {
                        rechargeListener.onPayResult(true, false);
                    }
                    AutoBuyHelper.onPaySuccess();
                }

                @Override
                public void onError(int responseCode, String msg) {
                    ToastUtil.show(EvveZaApplication.getContext(), msg, 0);
                }
            }).launchPurchase(productId, "subs");
        }
    }

    @JavascriptInterface
    public void onProductSelect(String productId) {
        if (webView != null && webView.getContext() instanceof Activity) {
            GooglePay.getInstance((Activity) webView.getContext()).setPurchaseConfirmListener(s -> {
                notifyPurchaseConfirm(s);
            }).queryPurchase(productId, "inapp");
        }
    }

    private void notifyPurchaseConfirm(String orderId) {
        // Null or empty ids become an empty string before being quoted into the
        // onPurchaseStateConfirm call.
        String id = orderId;
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        webView.loadUrl("javascript:onPurchaseStateConfirm('" + id + "')");
    }

    private void notifyRechargeStart(String orderId) {
        // Wraps the status check in AutoBuyHelper.runWithAutoBuy. When that runs the Runnable,
        // callJsCheckPay posts the page call to the UI thread.
        String id = orderId;
        AutoBuyHelper.runWithAutoBuy(() -> {
            callJsCheckPay(id);
        });
    }

    private void callJsCheckPay(String orderId) {
        // Skipped when there is no WebView or the host activity is finishing, so no script is sent
        // to a page that is being torn down.
        if (webView == null || AppUtil2.getActivity(webView.getContext()).isFinishing()) {
            return;
        }
        String id = orderId;
        YYHandler.getInstance().runOnUi(() -> {
            callJsCheckPayStatus(id);
        });
    }

    private void callJsCheckPayStatus(String orderId) {
        webView.loadUrl("javascript:checkPayStatus('" + orderId + "')");
    }

    @JavascriptInterface
    public void buy(boolean autoBuy) {
        YYHandler.getInstance().runOnUi(() -> {
            AutoBuyHelper.startBuy(webView.getContext(), autoBuy);
        });
    }

    @JavascriptInterface
    public void vibrate(long during) {
        // during is passed straight to Vibrator.vibrate, which takes a duration in milliseconds.
        Vibrator vibrator = (Vibrator) webView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(during);
    }

    @JavascriptInterface
    public String getUserId() {
        return AppSettingsStore.getUserId();
    }

    @JavascriptInterface
    public boolean isLoginUser() {
        return AppSettingsStore.isAccountFlagSet();
    }

    @JavascriptInterface
    public String getAppVersionName() {
        return AppUtil2.getVersionName();
    }

    @JavascriptInterface
    public String getChannelIdFromJS() {
        return AppUtil2.getChannelId();
    }

    @JavascriptInterface
    public int getAppVersionId() {
        // Returns -1 when the bridge has no WebView, and otherwise the version code resolved
        // through the view's context.
        if (webView == null) {
            return -1;
        }
        return AppUtil2.getVersionCode(webView.getContext());
    }

    @JavascriptInterface
    public String getAppPackageName() {
        return AppUtil2.getPackageName();
    }

    @JavascriptInterface
    public String generateTrace(String act, String pos, String cpt) {
        // The two overloads differ only in the extra parameter map, which the second one hands to
        // generateTraceWithParams.
        return StatManager.getInstance().generateTrace(act, pos, cpt);
    }

    @JavascriptInterface
    public String generateTrace(String act, String pos, String cpt, HashMap<String, String> extPara) {
        return StatManager.getInstance().generateTraceWithParams(act, pos, cpt, extPara);
    }

    @JavascriptInterface
    public void setBiData(String key, String value) {
        StatManager.getInstance().putBiData(key, value);
    }

    @JavascriptInterface
    public String signUrlWithPostParams(String actionMap, String postParams) {
        // postParams is parsed into a map by buildParamMap, and actionMap is signed together with
        // those parameters. The signed URL string is returned to the page.
        HashMap<String, String> params = AppUtil2.buildParamMap(postParams);
        String url = ActionUrl.signUrl(webView.getContext(), actionMap, params);
        return url;
    }

    @JavascriptInterface
    public String signUrl(String url) {
        return ActionUrl.signUrl(url);
    }

    @JavascriptInterface
    public void closeView() {
        // The NoticeDialogManager calls below all run on the UI thread, because they change views
        // owned by the dialog manager.
        YYHandler.getInstance().runOnUi(() -> NoticeDialogManager.getInstance().closeView());
    }

    @JavascriptInterface
    public void showCoinView(String showType, String totalCoin, String openAd, String exchangeBeanId) {
        // Casts without checking the host type, so a host other than WebViewActivity throws here
        // on the bridge thread.
        WebViewActivity activity = (WebViewActivity) webView.getContext();
        YYHandler.getInstance().runOnUi(() -> {
            activity.showCoinView("visible");
            // The three numeric strings are parsed on the UI thread. For example "1", "250" and
            // "0" become 1, 250 and 0, while a non-numeric value throws NumberFormatException
            // inside the posted task.
            activity.updateCoinInfo(Integer.parseInt(showType), Integer.parseInt(totalCoin), Integer.parseInt(openAd), exchangeBeanId);
        });
    }

    @JavascriptInterface
    public void closeCoinView() {
        WebViewActivity activity = (WebViewActivity) webView.getContext();
        YYHandler.getInstance().runOnUi(() -> activity.showCoinView("gone"));
    }

    @JavascriptInterface
    public void showExitIcon() {
        WebViewActivity activity = (WebViewActivity) webView.getContext();
        YYHandler.getInstance().runOnUi(() -> activity.showExitIcon("visible"));
    }

    @JavascriptInterface
    public void closeExitIcon() {
        WebViewActivity activity = (WebViewActivity) webView.getContext();
        YYHandler.getInstance().runOnUi(() -> activity.showExitIcon("gone"));
    }

    @JavascriptInterface
    public void updateExitIconJumpUrl(String url, String exitId) {
        WebViewActivity activity = (WebViewActivity) webView.getContext();
        // Unlike its neighbours, this calls the activity directly on the bridge thread instead of
        // posting to the UI thread.
        activity.updateEditViewJumpUrl(url, exitId);
    }

    @JavascriptInterface
    public void updateHttpError() {
    }

    @JavascriptInterface
    public void pageGoBack() {
        YYHandler.getInstance().runOnUi(() -> NoticeDialogManager.getInstance().pageGoBack());
    }

    @JavascriptInterface
    public void refreshWebViewByAction(String actionStr) {
        YYHandler.getInstance().runOnUi(() -> NoticeDialogManager.getInstance().refreshByAction(actionStr));
    }

    @JavascriptInterface
    public void disableWebviewRefresh() {
        YYHandler.getInstance().runOnUi(() -> NoticeDialogManager.getInstance().disableRefresh());
    }

    @JavascriptInterface
    public void setAdControlCallBack(String methodName) {
        // Stores the page function name in the static adControlCallback, so the last bridge to
        // call this decides the value for all instances. It then calls notifyAdLoading on a
        // MainActivity or WebViewActivity host; other hosts only get the stored name.
        adControlCallback = methodName;

        Context context = webView.getContext();
        if (context instanceof MainActivity) {
            YYHandler.getInstance().runOnUi(()-> ((MainActivity) context).notifyAdLoading());
        } else if (context instanceof WebViewActivity) {
            YYHandler.getInstance().runOnUi(()-> ((WebViewActivity) context).notifyAdLoading());
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @JavascriptInterface
    public void setScreenOrientation(String orientation) { //设置屏幕方向
        // Only "landscape" has an effect: the exit view and the floating coin view are re-laid
        // out. Other values are ignored, and this method does not change the orientation itself.
        WebViewActivity activity = (WebViewActivity) webView.getContext();
        YYHandler.getInstance().runOnUi(() -> {
            if ("landscape".equals(orientation)) {
                activity.updateGameExitView();
                activity.updateGameFloatCoinView();
            }
        });
    }

    @JavascriptInterface
    public void closeCurrentWebView() { //关闭当前页面
        Activity activity = (Activity) webView.getContext();
        // finish() is called directly on the bridge thread, and the cast throws for a non-Activity
        // context.
        activity.finish();
    }

    @JavascriptInterface
    public String getScreenSize() {
        // Joins width and height with a comma, for example "1080,2340".
        return ScreenUtils.getScreenWidth(Util.getApp()) + "," + ScreenUtils.getScreenHeight(Util.getApp());
    }

    @JavascriptInterface
    public String getBookshelfContainerSize() {
        // Width is the screen width minus 30dp and height a fixed 135dp, both converted to pixels.
        // On a 1080-wide screen at density 3 this returns "990,405".
        return (ScreenUtils.getScreenWidth(Util.getApp()) - Util.Size.dp2px(30.0F)) + "," + Util.Size.dp2px(135.0F);
    }

    @JavascriptInterface
    public void setFullScreen(boolean fullScreen) {
        // Only WebViewActivity supports full screen, and other hosts ignore the call.
        if (webView.getContext() instanceof WebViewActivity) {
            WebViewActivity context = (WebViewActivity) webView.getContext();
            YYHandler.getInstance().runOnUi(() -> context.setFullScreen(fullScreen));
        }
    }

    /**
     * Callback the host registers to react when the page calls closeWebView. Without one,
     * closeWebView does nothing.
     */
    public interface CloseListener {
        void onClose();
    }

    @JavascriptInterface
    public void closeWebView() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }


    @JavascriptInterface
    public String getLocal() {
        // Only two locale tags are possible: zh-TW when traditional text is active and zh-CN
        // otherwise.
        return LanguageUtil.isTraditional() ? "zh-TW" : "zh-CN";
    }

    @JavascriptInterface
    public boolean isTraditional() {
        return LanguageUtil.isTraditional();
    }

    @JavascriptInterface
    public String getRealStr(String str) {
        return LanguageUtil.getRealStr(str);
    }

    @JavascriptInterface
    public void gotoBookShelf() {
        // Closes the page callback first. If the host is not MainActivity, it starts MainActivity
        // and finishes the host. The scheme jump to the shelf tab then runs with the original
        // context cast to Activity, on the bridge thread.
        if (pageCallback != null) {
            pageCallback.close();
        }
        Context context = webView.getContext();
        if (!(context instanceof MainActivity)) {
            context.startActivity(new Intent(context, MainActivity.class));
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }

        }
        AppUtil2.handleSchemeJump((Activity) context, "evveza://tab/bookShelf", "", "");
    }

    @JavascriptInterface
    public void pageJump(String uri, String trace, String action) {
        // Ignored for non-Activity contexts. uri, trace and action go to handlePageJump unchanged.
        Context context = webView.getContext();
        if (context instanceof Activity) {
            AppUtil2.handlePageJump((Activity) context, uri, trace, action);
        }
    }

    @JavascriptInterface
    public void gotoBookStore() {
        // Same sequence as gotoBookShelf, but the final scheme jump targets the store tab.
        if (pageCallback != null) {
            pageCallback.close();
        }

        Context context = webView.getContext();
        if (!(context instanceof MainActivity)) {
            context.startActivity(new Intent(context, MainActivity.class));
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
        AppUtil2.handleSchemeJump((Activity) context, "evveza://tab/bookStore", "", "");
    }

    @JavascriptInterface
    public void goWelfare() {
        // Only posts the event; navigation is left to whichever subscriber handles WelfareEvent.
        EventBus.getDefault().post(new WelfareEvent());
    }

    @JavascriptInterface
    public void isCanGoBack(boolean isCanGoBack) {
        if (pageCallback != null) {
            pageCallback.checkGoBack(isCanGoBack);
        }
    }

    @JavascriptInterface
    public void goSearchPage() {
        // Delegates to the one-argument form with a null placeholder. Both forms open the search
        // page on the UI thread with empty launch arguments.
        goSearchPage(null);
    }

    @JavascriptInterface
    public void goSearchPage(String placeholder) {
        YYHandler.getInstance().runOnUi(() -> openSearchPage());
    }

    private void openSearchPage() {
        SearchPageActivity.Companion.launch(webView.getContext(),"","");
    }

    @JavascriptInterface
    public boolean getNightMode() {
        // Missing reading settings count as day mode.
        ReadSettingInfo readSettingInfo = ReadSettingsManager.getInstance().getReadSettingInfo();
        return readSettingInfo != null && readSettingInfo.isNight();
    }

    @JavascriptInterface
    public boolean getPersonRecommendOpen() {
        return AppSettingsStore.isPersonRecommend();
    }

    @JavascriptInterface
    public void setPersonRecommendOpen() {
        // Despite the name, this toggles the stored flag rather than turning it on, so two calls
        // restore the original value.
        AppSettingsStore.togglePersonRecommend();
    }

    @JavascriptInterface
    public void setNightMode() {
        // Toggles night mode in the reading settings. With no saved settings it first builds
        // defaults: font 24, line space 40, flip mode 1, close-screen time 1 and the app's version
        // code. It also tries to copy the system brightness. Because the defaults start with night
        // off, the first toggle turns night on.
        ReadSettingInfo readSettingInfo = ReadSettingsManager.getInstance().getReadSettingInfo();
        if (readSettingInfo == null) {
            readSettingInfo = new ReadSettingInfo();
            readSettingInfo.setVersion(AppUtil2.getVersionCode(webView.getContext()));
            readSettingInfo.setFontSize(24);
            readSettingInfo.setLineSpace(40);
            readSettingInfo.setNight(false);
            readSettingInfo.setFlipPageMode(1);
            readSettingInfo.setCloseScreenTime(1);
            try {
                readSettingInfo.setBrightness(Settings.System.getInt(webView.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
                readSettingInfo.setSystemBrightness(true);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        readSettingInfo.setNight(!readSettingInfo.isNight());
        // Saved before UPDATE_NIGHT_MODE is posted, so subscribers that re-read the settings see
        // the new value.
        readSettingInfo.save();
        EventBus.getDefault().post(new JSMessageEvent(JSMessageEvent.JSEvent.UPDATE_NIGHT_MODE));
    }

    @JavascriptInterface
    public long rewardEndTime() {
        // Epoch-millisecond end of the ad-free period, as written by handleDailySign and
        // onCoinExcCallBack from System.currentTimeMillis plus a duration.
        return SdkSettings.getRewardEndTime();
    }

    @JavascriptInterface
    public void share(String from, int sharePosition, String shareId, String content, String resourceType) { //分享
        if (shareListener != null) {
            shareListener.share(from, sharePosition, shareId, content, resourceType);
        }
    }

    @JavascriptInterface
    public void loadAd(int posId, int advPosType, int tempType, int styleType, int width, int height) {
    }

    @JavascriptInterface
    public void showFloatingIconAd() {
    }

    @JavascriptInterface
    public void saveUserJsonInfo(String json) {
        // Null or empty JSON is ignored. Otherwise Gson maps it onto UserInfo and the account is
        // switched with argument 600. Malformed JSON makes Gson throw, and nothing here catches
        // it.
        if (TextUtils.isEmpty(json)) return;

        UserInfo userInfo = Util.Gson.fromJson(json, UserInfo.class);
        if (userInfo != null) {
            AppSettingsStore.switchAccount(userInfo, 600);
        }
    }

    @JavascriptInterface
    public void logoutSuccess() {
        // Each account notification maps to a fixed BusBooleanEvent code: 106 here, 102 for phone
        // login, 1002 for logoff, 103 for phone binding and 1102 for refreshAccount. Subscribers
        // tell them apart only by that code.
        EventBus.getDefault().post(new BusBooleanEvent(106, Boolean.TRUE));
    }

    @JavascriptInterface
    public String vipTremDate() {
        return AppSettingsStore.getVipEndDate();
    }

    @JavascriptInterface
    public void loginSuccessByPhone() {
        EventBus.getDefault().post(new BusBooleanEvent(102, Boolean.TRUE));
    }

    @JavascriptInterface
    public void logoffSuccess() {
        EventBus.getDefault().post(new BusBooleanEvent(1002, Boolean.TRUE));
    }

    @JavascriptInterface
    public void newBindSuccessByPhone(String phone) {
        // Updates and saves the cached user's phone before posting event 103. With no cached user,
        // only the event is posted.
        UserInfo userInfo = AccountHolder.instance.getUserInfo();
        if (userInfo != null) {
            userInfo.phone = phone;
            AccountHolder.instance.saveUserInfo(userInfo);
        }
        EventBus.getDefault().post(new BusBooleanEvent(103, Boolean.TRUE));
    }

    @JavascriptInterface
    public void userIsVip() {
        // Unwraps the activity on the bridge thread, then starts a buy with autoBuy false on the
        // UI thread.
        Activity activity = AppUtil2.getActivity(webView.getContext());
        YYHandler.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                AutoBuyHelper.startBuy(activity, false);
            }
        });
    }

    @JavascriptInterface
    public void refreshAccount() {
        EventBus.getDefault().post(new BusBooleanEvent(1102, Boolean.TRUE));
    }

    @JavascriptInterface
    public void refreshAdOffset(int top, int bottom) {
        // The offsets go straight to the WebView, which uses them for ad placement.
        webView.setAdOffset(top, bottom);
    }

    @JavascriptInterface
    public void bindByWechat() {
        // The binding and login calls in this group all just set the application's hide-open-ad
        // flag. The two-argument overload ignores its arguments.
        EvveZaApplication.getInstance().setHideOpenAd(true);
    }

    @JavascriptInterface
    public void bindByWechat(String weChatName, String isSuccess) {
        EvveZaApplication.getInstance().setHideOpenAd(true);
    }

    @JavascriptInterface
    public void loginByWechat() {
        EvveZaApplication.getInstance().setHideOpenAd(true);
    }

    @JavascriptInterface
    public void bindWechat() {
        EvveZaApplication.getInstance().setHideOpenAd(true);
    }

    @JavascriptInterface
    public boolean isNetWorkConnected() {
        return AppUtil2.isNetworkConnected();
    }

    @JavascriptInterface
    public String encrypt(String params) {
        // Empty or null input returns an empty string without calling ParamUtil.
        if (TextUtils.isEmpty(params)) return "";
        return ParamUtil.encryptParam(EvveZaApplication.getContext(), params);
    }

    @JavascriptInterface
    public void gotoSetting() {
        // Despite the name, this opens AboutActivity, on the UI thread.
        YYHandler.getInstance().runOnUi(() -> openAboutPage());
    }

    private void openAboutPage() {
        AppUtil2.startActivity((Activity) webView.getContext(), AboutActivity.class);
    }

    @JavascriptInterface
    public void checkAppUpdate() {
        YYHandler.getInstance().runOnUi(() -> checkUpdate());
    }

    /**
     * A new manager is created for each call. Only onUpdateFinished has an effect: it stores
     * VERSION_RED_DOT_SEEN, the state getAppNeedUpdate reads.
     */
    private void checkUpdate() {
        AppUpdateManager updateManager = new AppUpdateManager();
        updateManager.checkUpdate(webView.getContext(), true);
        updateManager.setUpdateCallback(new AppUpdateManager.UpdateCallback() {
            @Override
            public void onUpdateFinished() {
                AppSettingsStore.setJsRedDotState(ReaderConstants.VERSION_RED_DOT_SEEN);
            }

            @Override
            public void onUpdateFailed() {
            }
        });
    }

    @JavascriptInterface
    public boolean CheckInstall(String appPackage) {
        return AppUtil2.isAppInstalled(appPackage);
    }

    @JavascriptInterface
    public boolean checkAppInstalled(String appPackage) {
        return AppUtil2.isAppInstalled(appPackage);
    }

    @JavascriptInterface
    public boolean isCanShowSignDialog() { // 是否需要显示签到弹窗
        // The host decides. MainActivity and WebViewActivity must allow the dialog and the store
        // must still need it. BenefitActivity only consults the store, and any other Activity gets
        // false. A non-Activity context makes the cast throw.
        Activity activity = (Activity) webView.getContext();
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).isCanShowSignDialog() && AppSettingsStore.isNeedShowSignDialog();
        } else if (activity instanceof WebViewActivity) {
            return ((WebViewActivity) activity).isCanShowSignDialog() && AppSettingsStore.isNeedShowSignDialog();
        } else if (activity instanceof BenefitActivity) {
            return AppSettingsStore.isNeedShowSignDialog();
        }
        return false;
    }

    @JavascriptInterface
    public boolean isBenefitTabClicked() {
        // Read-and-clear flag: the first call after the flag is set returns true and resets it, so
        // the next call returns false until the flag is set again.
        boolean clicked = EvveZaApplication.isBenefitButtonClicked;
        if (clicked) {
            EvveZaApplication.isBenefitButtonClicked = false;
        }
        return clicked;
    }

    @JavascriptInterface
    public void signSuccess() { // 签到成功
        // Posts SignSuccessEvent and marks the current user as signed in SignRecordStore.
        EventBus.getDefault().post(new SignSuccessEvent());
        SignRecordStore.markSigned(AppSettingsStore.getUserId());
    }

    @JavascriptInterface
    public void onDailySignSuccess(String json) {
        // Posts the event and marks the record right away, then defers parsing and the dialog to
        // the main dispatcher. handleDailySign posts SignSuccessEvent a second time. A
        // non-FragmentActivity host throws at the cast before the null check is reached.
        EventBus.getDefault().post(new SignSuccessEvent());
        SignRecordStore.markSigned(AppSettingsStore.getUserId());
        FragmentActivity activity = (FragmentActivity) webView.getContext();
        if (activity == null) {
            return;
        }
        Coroutine.execute(Dispatcher.MAIN, () -> handleDailySign(json, activity));
    }

    /**
     * Parses the sign result, applies the prize for the reached level, then shows the sign dialog.
     * A parse failure or a null result ends silently with no dialog.
     */
    private void handleDailySign(String json, FragmentActivity activity) {
        YYLog.logD("onDailySignSuccess", json);
        SignData signData;
        try {
            signData = Util.Gson.fromJson(json, SignData.class);
            if (signData == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // levelId is 1-based, so level 3 uses prizes.get(2). A level below 1, a missing list, or a
        // level beyond the list size skips the prize step, but the dialog below still shows.
        if (signData.getLevelId() >= 1 && signData.getPrizes() != null && signData.getPrizes().size() >= signData.getLevelId()) {
            SignData.Prize prize = (SignData.Prize) signData.getPrizes().get(signData.getLevelId() - 1);
            SignRecords.Record record = SignRecordStore.getRecord(AppSettingsStore.getUserId());
            record.levelId = signData.getLevelId();
            SignRecordStore.saveRecord(AppSettingsStore.getUserId(), record);
            boolean refreshAdState;
            // Prize type 1 refreshes VIP info from the server and always marks ad state for
            // refresh. Any other type grants an ad-free window.
            if (prize.getType() == 1) {
                UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);
                refreshAdState = true;
            } else {
                // 按单位换算为分钟
                int amount = prize.getAmount();
                // Amounts are converted to minutes. Unit 1 means days, unit 2 minutes, and any
                // other unit is treated as hours. Example: amount 2 with unit 1 gives 2 * 24 * 60
                // = 2880 minutes, so 172,800,000 ms are added to now.
                if (prize.getUnit() == 1) {
                    amount *= 24;
                    amount *= 60;
                } else if (prize.getUnit() != 2) {
                    amount *= 60;
                }
                long freeMillis = amount * 60 * 1000L;
                // A zero or negative amount leaves refreshAdState false, but the end time is still
                // overwritten with now plus that amount.
                refreshAdState = freeMillis > 0;
                SdkSettings.setRewardEndTime(freeMillis + System.currentTimeMillis());
            }
            // ReadAdFreeEvent is posted only after a VIP prize or a positive ad-free grant. The
            // account refresh that follows runs for any valid level.
            if (refreshAdState) {
                EventBus.getDefault().post(new ReadAdFreeEvent(false, false, true));
            }
            UserApi.instance().getUserAccountInfo(EvveZaApplication.getContext(), null, 0);
        }
        // The data is stamped with source 1001, and for a valid level its prize gets sign way 2
        // before the dialog reads it.
        signData.source = 1001;
        if (signData.getLevelId() >= 1 && signData.getPrizes() != null && signData.getPrizes().size() >= signData.getLevelId()) {
            ((SignData.Prize) signData.getPrizes().get(signData.getLevelId() - 1)).setSignWay(2);
        }
        EventBus.getDefault().post(new SignSuccessEvent());
        EventBus.getDefault().post(new RefreshPersonalEvent());
        // Hosts implementing IDialogManager queue the shared signDialogTask, which shows the
        // dialog on onLevelSuccess, while other hosts show it immediately. The task is a single
        // field, so a second sign before the dialog appears replaces its data.
        if (activity instanceof IDialogManager) {
            signDialogTask.setData(signData);
            ((IDialogManager) activity).postDialog(signDialogTask);
        } else {
            WelfareDialogs.showSignDialog(activity.getSupportFragmentManager(), signData);
        }
    }

    @JavascriptInterface
    public void revokePrivacyPolicy() { //如不同意隐私协议则调用app方法撤销同意
        DefaultKV.getInstance(EvveZaApplication.getContext()).remove("user_agreement");
        ExperimentConfig.instance.setPrivacyAccepted(Boolean.FALSE);
        if (webView.getContext() instanceof Activity) {
            Activity activity = (Activity) webView.getContext();
            if (activity != null) {
                if (AppSettingsStore.isTtsFloatViewShow()) {
                    activity.stopService(new Intent(activity, SpeechService.class));
                    AppSettingsStore.setTtsFloatViewShow(false);
                }
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }

        }
    }

    @JavascriptInterface
    public void addBookShelfAndRead(String bookInfo, int chapterId, String from) {
        // Raises the static readAfterAddBook flag, then adds the book and opens the reader as a
        // shelved book.
        readAfterAddBook = true;
        addBookShelfAndOpenRead(bookInfo, chapterId, from);
    }

    @JavascriptInterface
    public void bookReader(String bookInfo, int chapterId, String from) {
        // Adds the book and opens the reader, the open path of addBookToShelf.
        addBookToShelf(bookInfo, chapterId, from, true);
    }

    @JavascriptInterface
    public void addToBookShelf(String bookInfo, int chapterId, String from) {
        // Adds the book and only shows a toast, without opening the reader.
        addBookToShelf(bookInfo, chapterId, from, false);
    }

    @JavascriptInterface
    public String getBookIdsInBookshelf() {
        // Joins the shelf book ids with commas in shelf order, so ids 12, 34 and 56 give
        // "12,34,56". An empty or null shelf, or any exception while reading it, returns an empty
        // string.
        String bookIds = "";
        try {
            List<BookShelfRenderObject> books = ShelfManager.getInstance().getShelfBooks();
            if (books != null && books.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < books.size(); i++) {
                    if (builder.length() <= 0) {
                        builder.append(books.get(i).bookShelfItem.getBookId());
                    } else {
                        builder.append(",");
                        builder.append(books.get(i).bookShelfItem.getBookId());
                    }
                }
                bookIds = builder.toString();
            }
            return bookIds;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @JavascriptInterface
    public void openReadHistory() {
        try {
            // Opens history with its tab bar shown and an empty trace. A non-Activity context
            // fails the cast, and that exception is caught and printed.
            Intent intent = new Intent((Activity) webView.getContext(), ReadHistoryActivity.class);
            intent.putExtra("tabIsHide", false);
            intent.putExtra("trace", "");
            ((Activity) webView.getContext()).startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays the last addBookToShelf arguments on a background executor at IMMEDIATE priority. If
     * addBookShelfAndOpenRead was the last caller, showResultToast still holds the value from an
     * earlier addBookToShelf, or false if there was none.
     */
    public void addBookInBackground() {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .submit(new PriorityRunnable(Priority.IMMEDIATE) {
                    @Override
                    public void run() {
                        addBookToShelf(bookId, chapterIndex, trace, showResultToast);
                    }
                });
    }

    /**
     * Records its arguments for addBookInBackground, parses the book JSON and adds it to the
     * shelf. addBook's return value is negated, so addedToShelf is true exactly when addBook
     * returns false.
     */
    private void addBookToShelf(String bookInfo, int chapterId, String from, boolean open) {
        bookId = bookInfo;
        chapterIndex = chapterId;
        trace = from;
        showResultToast = open;
        final BookInfo book = (BookInfo) AppUtil2.parseObject(bookInfo, BookInfo.class);
        boolean addedToShelf = !ShelfManager.getInstance().addBook(book, chapterId, true, false, true);
        // Without open, the only feedback is a fixed toast, shown whatever addBook returned.
        if (!open) { //不跳转阅读页
            ToastUtil.show(webView.getContext(), "书籍已添加到书架", 0);
        } else { //跳转阅读页面
            // When addedToShelf holds and the request did not come from bookDetail, a different
            // requested chapter moves the shelf entry to that chapter and resets both offsets to
            // 0. Asking for the chapter already stored keeps its reading offsets.
            if (addedToShelf) {
                BookShelfItem shelfItem = ShelfManager.getInstance().getShelfItem(book.getSiteBookID());
                if (!"bookDetail".equals(from)) {
                    if (chapterId != shelfItem.getChapterIndex()) {
                        shelfItem.setChapterIndex(chapterId);
                        shelfItem.setDataOffset(0);
                        shelfItem.setDisplayOffset(0);
                    }
                }
            }
            // The reader is launched on the UI thread, with keyIsTmpBook set to the inverse of
            // addedToShelf.
            if (webView == null) return;
            YYHandler.getInstance().runOnUi(() -> openReaderWithTmp(book, addedToShelf, from));
        }
    }

    /**
     * Same shelf update as addBookToShelf, but the exempt source is bookShelf rather than
     * bookDetail, and the reader always opens with keyIsTmpBook false.
     */
    private void addBookShelfAndOpenRead(String bookInfo, int chapterId, String from) {
        bookId = bookInfo;
        chapterIndex = chapterId;
        trace = from;
        final BookInfo book = (BookInfo) AppUtil2.parseObject(bookInfo, BookInfo.class);
        boolean addedToShelf = !ShelfManager.getInstance().addBook(book, chapterId, true, false, true);
        if (addedToShelf) {
            BookShelfItem shelfItem = ShelfManager.getInstance().getShelfItem(book.getSiteBookID());
            if (!"bookShelf".equals(from)) {
                if (chapterId != shelfItem.getChapterIndex()) {
                    shelfItem.setChapterIndex(chapterId);
                    shelfItem.setDataOffset(0);
                    shelfItem.setDisplayOffset(0);
                }
            }
        }
        if (webView == null) return;
        YYHandler.getInstance().runOnUi(() -> openReaderForBook(book, from));
    }

    private void openReaderWithTmp(BookInfo book, boolean addedToShelf, String from) {
        // Reader launch keys: the site book id, whether the book is temporary (not shelved), and
        // the caller's trace under keyIsTmpBookTrace.
        Map<String, Object> params = new HashMap<>();
        params.put("keyBookId", book.getSiteBookID());
        params.put("keyIsTmpBook", !addedToShelf);
        params.put("keyIsTmpBookTrace", from);
        AppUtil2.startActivityWithParams((Activity) webView.getContext(), ReadActivity.class, params);
    }
    private void openReaderForBook(BookInfo book, String from) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyBookId", book.getSiteBookID());
        params.put("keyIsTmpBook", Boolean.FALSE);
        params.put("keyIsTmpBookTrace", from);
        AppUtil2.startActivityWithParams((Activity) webView.getContext(), ReadActivity.class, params);
    }

    @JavascriptInterface
    public int getUserCoinNum() {
        // Cached coin count, 0 if never stored. requestReadTaskConfig overwrites it with the
        // server's balance.
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue("key_user_coin_num", 0).intValue();
    }

    @JavascriptInterface
    public String getBookCacheData() {
        return BookStoreDataCache.instance.getData();
    }

    @JavascriptInterface
    public String getCoinExcConfig(String type) {
        // Type 5 reads the offline-download bean directly from ReadSettingsManager. Types 1 to 4
        // pick the free-ads, VIP, pay or listen-book config from the coin exchange bean. Any other
        // type, or a missing bean or config, returns an empty string, and a found config is
        // returned as Gson JSON.
        if ("5".equals(type)) {
            CoinExcChangeBean.ExchangeOffLineDlBean offLineDlBean = ReadSettingsManager.getInstance().getOffLineDlExchange();
            if (offLineDlBean == null) {
                return "";
            }
            return Util.Gson.toJson(offLineDlBean);
        }
        CoinExcChangeBean exchangeBean = ReadSettingsManager.getInstance().getCoinExchange();
        if (exchangeBean == null) {
            return "";
        }
        Object config = null;
        if ("1".equals(type)) {
            config = exchangeBean.getExchangeFreeAds();
        } else if ("2".equals(type)) {
            config = exchangeBean.getExchangeVip();
        } else if ("3".equals(type)) {
            config = exchangeBean.getExchangePay();
        } else if ("4".equals(type)) {
            config = exchangeBean.getExchangeListenBk();
        }
        if (config != null) {
            return Util.Gson.toJson(config);
        }
        return "";
    }

    @JavascriptInterface
    public void onCoinExcCallBack(int type, int result, int amount) {
        // Only result 1 counts as success. Local state is updated and the server config refetched
        // only then, while CoinExchangeEvent below is posted for every result.
        if (result == 1) {
            requestReadTaskConfig();
            // Type 1 buys ad-free minutes: the local exchange counter rises by one and the reward
            // end time becomes now plus amount minutes. Amount 30 gives now + 1,800,000 ms, and
            // the new value replaces any existing end time instead of extending it.
            if (type == 1) {
                int count = DefaultKV.getInstance(EvveZaApplication.getContext())
                        .getValue("key_coin_exc_ignore_ad_count", 0).intValue();
                DefaultKV.getInstance(EvveZaApplication.getContext())
                        .putValue("key_coin_exc_ignore_ad_count", count + 1);
                SdkSettings.setRewardEndTime(amount * 60 * 1000L + System.currentTimeMillis());
                // The in-memory daily count is bumped as well, so getCoinExcConfig reflects the
                // exchange before requestReadTaskConfig returns fresh data.
                if (ReadSettingsManager.getInstance().getCoinExchange() != null && ReadSettingsManager.getInstance().getCoinExchange().getExchangeFreeAds() != null) {
                    int dailyCount = ReadSettingsManager.getInstance().getCoinExchange().getExchangeFreeAds().getUserDailyExchangeCnt();
                    ReadSettingsManager.getInstance().getCoinExchange().getExchangeFreeAds().setUserDailyExchangeCnt(dailyCount + 1);
                }
            } else if (type == 4) {
                AppSettingsStore.setListenBookEndTime(amount * 60 * 1000L + System.currentTimeMillis());
                if (ReadSettingsManager.getInstance().getCoinExchange() != null && ReadSettingsManager.getInstance().getCoinExchange().getExchangeListenBk() != null) {
                    int dailyCount = ReadSettingsManager.getInstance().getCoinExchange().getExchangeListenBk().getUserDailyExchangeCnt();
                    ReadSettingsManager.getInstance().getCoinExchange().getExchangeListenBk().setUserDailyExchangeCnt(dailyCount + 1);
                }
            } else if (type == 2) {
                UserApi.instance().getUserVipInfo(EvveZaApplication.getContext(), 0, null);
            } else if (type == 5) {
                int count = DefaultKV.getInstance(EvveZaApplication.getContext())
                        .getValue("key_coin_exc_download_num", 0).intValue();
                DefaultKV.getInstance(EvveZaApplication.getContext())
                        .putValue("key_coin_exc_download_num", count + amount);
                if (ReadSettingsManager.getInstance().getCoinExchange() != null && ReadSettingsManager.getInstance().getCoinExchange().getExchangeOffLineDl() != null) {
                    int dailyCount = ReadSettingsManager.getInstance().getCoinExchange().getExchangeOffLineDl().getUserDailyExchangeCnt();
                    ReadSettingsManager.getInstance().getCoinExchange().getExchangeOffLineDl().setUserDailyExchangeCnt(dailyCount + 1);
                }
            }
        }
        EventBus.getDefault().post(new CoinExchangeEvent(type, result, amount));
    }

    /**
     * Fetches the user's read-task config. A non-zero code, unparseable data or a failure leaves
     * local state untouched. On success the coin exchange bean is replaced wholesale, and the
     * server's daily free-ads count and coin balance overwrite the local values that
     * onCoinExcCallBack incremented.
     */
    private void requestReadTaskConfig() {
        ReadApi.instance().getUserReadTaskConfig(new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                UserReadCfg readCfg = (UserReadCfg) AppUtil2.parseData(response.getData(), new TypeToken<UserReadCfg>() {}.getType());
                if (readCfg == null) {
                    return;
                }
                ReadSettingsManager.getInstance().setCoinExchange(readCfg.getCoinExchange());
                if (readCfg.getCoinExchange() != null && readCfg.getCoinExchange().getExchangeFreeAds() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext())
                            .putValue("key_coin_exc_ignore_ad_count",
                            readCfg.getCoinExchange().getExchangeFreeAds().getUserDailyExchangeCnt());
                }
                if (readCfg.getAcct() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext())
                            .putValue("key_user_coin_num", readCfg.getAcct().getCoins());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @JavascriptInterface
    public void openFullScreenVideoAd(String jsonStr) {
    }

    @JavascriptInterface
    public void GoldExchangeVipCallBack(int actid, String jsonString) {
    }

    /**
     * Static reward-flow state shared by every bridge instance. The purchase and reward-video
     * methods write rewardPlacement, actTrace, rewardType and rewardAmount just before showing an
     * ad or purchase, so the last writer wins.
     */
    public static String rewardPlacement = "";
    public static int rewardType;
    public static int rewardAmount;
    public static boolean pendingFlag;
    public static String actTrace = "";
    /**
     * Page function name stored by setAdControlCallBack.
     */
    public static String adControlCallback = "";
    /**
     * Set by rewardAdListener's resumePage on the error path.
     */
    public static boolean rewardAdFailed;
    public static boolean readAfterAddBook;
    public static boolean extraFlag;

    @JavascriptInterface
    public void openActRewardVideo(int actId, String accountName, String requestId, String nonce, String thirdUserId, boolean immediate) {
        // Stores nonce as the placement and thirdUserId as actTrace, then loads and shows a reward
        // ad for actId with requestId as extra data, using the shared listener.
        rewardPlacement = nonce;
        actTrace = thirdUserId;
        RewardAdHelper adHelper = new RewardAdHelper(actId, 0, 0, requestId);
        adHelper.setAdListener(rewardAdListener);
        adHelper.loadAndShow((Activity) webView.getContext());
    }

    @JavascriptInterface
    public void openActRewardVideo(int actId, String accountName, String requestId, String nonce, String thirdUserId) {
        rewardPlacement = nonce;
        actTrace = thirdUserId;
        RewardAdHelper adHelper = new RewardAdHelper(actId, 0, 0, requestId);
        adHelper.setAdListener(rewardAdListener);
        adHelper.loadAndShow((Activity) webView.getContext());
    }

    @JavascriptInterface
    public void openSignRewardVideo(String requestId, String nonce) {
        rewardPlacement = nonce;
        RewardAdHelper adHelper = new RewardAdHelper(18, 0, 0, requestId);
        adHelper.setAdListener(rewardAdListener);
        adHelper.loadAndShow((Activity) webView.getContext());
    }

    @JavascriptInterface
    public void openAdvertisingDebugView() {
        AdManager.openDebugView(AppUtil2.getActivity(webView.getContext()));
    }

    @JavascriptInterface
    public boolean yueBiSwitchEnable() {
        // A missing earn config defaults to enabled. normalRaffleVip and isEarnCoinEnable use the
        // same default.
        return CacheManager.getInstance().getEarnConfig() == null || CacheManager.getInstance().getEarnConfig().isNormalRecharge();
    }

    @JavascriptInterface
    public boolean normalRaffleVip() {
        if (CacheManager.getInstance().getEarnConfig() == null) return true;
        boolean isVip = AppSettingsStore.isVip();

        return CacheManager.getInstance().getEarnConfig().isNormalRaffleVip(isVip);
    }

    @JavascriptInterface
    public boolean isRewardTaskCanShow(int rewardTaskId) {
        // VIP users always get false. Otherwise ad point 14 must be enabled and the cache must not
        // hide the reward task.
        if (AppSettingsStore.isVip()) {
            return false;
        }

        boolean canShow = AdPoolController.getInstance().isEnabled(14);
        if (!canShow) return false;

        return !CacheManager.getInstance().isRewardTaskHidden();
    }

    @JavascriptInterface
    public int isShelfContainBookId(int bookId) {
        // Returns 1 or 0 instead of a boolean for the page.
        return ShelfManager.getInstance().isBookInShelf(bookId) ? 1 : 0;
    }

    @JavascriptInterface
    public int getChargeAgreementCheckState() {
        // Falls back to 2 when the basic info or its recharge config is missing. Otherwise it
        // returns the configured checkbox value.
        if (CacheManager.getInstance().getAppBasicInfo() == null || CacheManager.getInstance().getAppBasicInfo().getRechargeConf() == null) {
            return 2;
        }
        return CacheManager.getInstance().getAppBasicInfo().getRechargeConf().getCheckbox();
    }

    @JavascriptInterface
    public boolean isEarnCoinEnable() {
        return CacheManager.getInstance().getEarnConfig() == null || CacheManager.getInstance().getEarnConfig().isEarnCoinEnable();
    }

    @JavascriptInterface
    public int getNotchHeight() {
        return ImmersionBar.getNotchHeight((Activity) webView.getContext());
    }

    @JavascriptInterface
    public int getNotchHeightPX() {
        Activity activity = (Activity) webView.getContext();
        // Passes the notch height through dp2px, so a value of 30 at density 3 becomes 90.
        return AppUtil2.dp2px(activity, ImmersionBar.getNotchHeight(activity));
    }

    @JavascriptInterface
    public int getStatusBarHeight() {
        return Util.App.getStatusBarHeight();
    }

    @JavascriptInterface
    public int getStatusBarHeightPx() {
        // Same conversion pattern as getNotchHeightPX, applied to the status bar height through
        // AppUtil.px.
        return AppUtil.px(webView.getContext(), Util.App.getStatusBarHeight());
    }

    @JavascriptInterface
    public void setStatusBarTextColor(int fontIconDark) {
        // Each of the three host types gets the call on the UI thread, and other hosts are
        // ignored.
        try {
            if (webView.getContext() instanceof MainActivity) {
                MainActivity activity = (MainActivity) webView.getContext();
                //需要在UI线程执行
                YYHandler.getInstance().runOnUi(() -> {
                    activity.setStatusBarTextColor(fontIconDark);
                });
            } else if (webView.getContext() instanceof WebViewActivity) {
                WebViewActivity activity = (WebViewActivity) webView.getContext();
                YYHandler.getInstance().runOnUi(() -> {
                    activity.setStatusBarTextColor(fontIconDark);
                });
            } else if (webView.getContext() instanceof BenefitActivity) {
                BenefitActivity activity = (BenefitActivity) webView.getContext();
                YYHandler.getInstance().runOnUi(() -> {
                    activity.setStatusBarTextColor(fontIconDark);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void signSwitchChange(boolean isOn) {
        EventBus.getDefault().post(new PermissionCalenderEvent(isOn));
    }

    @JavascriptInterface
    public boolean getSignSwitch() {
        // Without READ_CALENDAR (a checkSelfPermission result other than 0, PERMISSION_GRANTED),
        // it returns false without querying. With the permission, it is true only if a calendar
        // event exists with the fixed title built from the app name.
        if (webView == null) return false;
        Context context = webView.getContext();
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") == 0) {
            return CalendarReminderUtil.hasCalendarEvent(context, "【" + AppUtil2.getAppName() + "】每日签到领金币，连续签到翻倍领");
        }
        return false;
    }

    @JavascriptInterface
    public void goMain() {
        // Closes the page callback, then opens the recommend tab through an ACTION_VIEW deep link
        // limited by setPackage to this app's own package.
        if (pageCallback != null) {
            pageCallback.close();
        }
        Uri uri = Uri.parse("yueyoureader://host:8082/bookStore/recommend");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setPackage(AppUtil2.getPackageName());
        Context context = webView.getContext();
        context.startActivity(i);
    }

    @JavascriptInterface
    public boolean getWelfareTabIsShow() {
        return WelfareTabCache.getInstance().isWelfareTabShow();
    }

    @JavascriptInterface
    public void openLocalProtocol(int type) {
        // Type 1 opens the bundled privacy page and any other value the bundled user agreement.
        // The host activity is finished afterwards either way.
        Activity activity = (Activity) webView.getContext();
        if (activity == null) return;
        final String userProtocol = "file:///android_asset/html/agree.html";
        final String secType = "file:///android_asset/html/secret.html";
        if (type == 1) {
            PrivacyCusWebActivity.startPrivacyCusWebActivity(activity,
                    secType, "用户隐私协议");
        } else {
            PrivacyCusWebActivity.startPrivacyCusWebActivity(activity,
                    userProtocol, "用户协议");
        }
        activity.finish();
    }

    @JavascriptInterface
    public void openWebView(String type) {
        // Maps three keys to bundled asset pages. Unknown types, empty input or a missing WebView
        // do nothing.
        if (TextUtils.isEmpty(type) || webView == null) {
            return;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null) {
            return;
        }
        if ("sdk".equals(type)) {
            WebViewActivity.show(activity, "file:///android_asset/html/sdk.html", "secret", "第三方sdk清单");
        } else if ("system".equals(type)) {
            WebViewActivity.show(activity, "file:///android_asset/html/systemPermission.html", "secret", "系统权限清单");
        } else if ("userInfo".equals(type)) {
            WebViewActivity.show(activity, "file:///android_asset/html/userInfo.html", "secret", "个人信息收集清单");
        }
    }

    @JavascriptInterface
    public void jumpToRaffleActivity() {
        // Requires a cached raffle config. Exceptions, such as a non-Activity host, are printed
        // and swallowed.
        try {
            if (CacheManager.getInstance().getRaffleConfig() == null) {
                return;
            }

            AppUtil2.startActivity((Activity) webView.getContext(), NewUserRaffleActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getAuthCodeForOpenapi(String path, String params, String needRequestParams) {
        return OpenApi.instance().getAuthCode(webView.getContext(), path, params, needRequestParams);
    }

    @JavascriptInterface
    public void preLoadRewardVideo(int adId, int type) {
        // Preloads with an empty extra string and attaches the shared listener, so a later show
        // reports through the same callbacks.
        RewardAdHelper adHelper = new RewardAdHelper(adId, 0, 0, "");
        adHelper.setAdListener(rewardAdListener);
        adHelper.preload((Activity) webView.getContext());
    }

    @JavascriptInterface
    public void openGameRewardVideo(String requestId, String rewardId, String userId, String actId, String userName, String placementId) {
        // Stores the placement, builds reward extra data from the request, reward, user and
        // activity ids, and shows ad id 20 with it.
        rewardPlacement = placementId;
        String rewardExtraData = AppUtil.buildGameRewardExtra(webView.getContext(), requestId, rewardId, userId, actId);
        RewardAdHelper adHelper = new RewardAdHelper(20, 0, 0, rewardExtraData);
        adHelper.setAdListener(rewardAdListener);
        adHelper.loadAndShow((Activity) webView.getContext());
    }

    @JavascriptInterface
    public void showLotteryResult(String params) {
        // Runs on the bridge thread, and the cast throws for a host that is not a
        // FragmentActivity.
        FragmentManager fm = ((FragmentActivity)webView.getContext()).getSupportFragmentManager();
        DialogManager.getInstance().showLotteryResult(fm, params);
    }

    @JavascriptInterface
    public void showAppWebDialog(String url, String title) {
        // Unwraps the activity on the bridge thread. The FragmentActivity cast and the dialog run
        // on the UI thread.
        Activity activity = AppUtil2.getActivity(webView.getContext());
        YYHandler.getInstance().runOnUi(() -> {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            DialogManager.getInstance().showWebDialog(fm, url, title);
        });
    }

    @JavascriptInterface
    public void showGameCenterDlgInfo(String act, String preGameKey, String lastAction, String gameId, String accessStatus, String isShare) {
        // The game center dialog exists only on WebViewActivity. The call runs on the UI thread
        // through a helper that swallows its exceptions.
        if (!(webView.getContext() instanceof WebViewActivity)) {
            return;
        }
        WebViewActivity activity = (WebViewActivity) webView.getContext();
        YYHandler.getInstance().runOnUi(() -> showGameCenterInner(activity, act, preGameKey, lastAction, gameId, accessStatus, isShare));
    }

    private static void showGameCenterInner(WebViewActivity activity, String act, String preGameKey, String lastAction, String gameId, String accessStatus, String isShare) { //展示游戏中心弹窗
        try {
            activity.showGameCenterDlg(act, preGameKey, lastAction, gameId, accessStatus, isShare);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 打开QQ聊天 */
    @JavascriptInterface
    public void openQQ(String qq) {
        // Opens a chat for the given account number through the messaging app's URI scheme when
        // its package is installed, and otherwise shows a toast. A failure to start the activity
        // is printed and swallowed.
        YYHandler.getInstance().runOnUi(() -> {
            openQqChat(qq);
        });
    }

    private void openQqChat(String qq) {
        if (AppUtil2.hasInstalledApp("com.tencent.mobileqq")) {
            try {
                ((Activity) webView.getContext()).startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(webView.getContext(), "本机未安装QQ应用", 0);
        }
    }

    @JavascriptInterface
    public void openUrlByBrowser(String url, boolean showTip, String tip) {
        YYHandler.getInstance().runOnUi(() -> openUrlInBrowser(showTip, tip, url));
    }

    private void openUrlInBrowser(boolean showTip, String tip, String url) {
        try {
            // 需要时先弹窗确认，确认后再打开浏览器
            if (showTip && AppUtil2.getOpenTipState(webView.getContext()) != 1 && !TextUtils.isEmpty(tip)) {
                FragmentManager fm = ((FragmentActivity) webView.getContext()).getSupportFragmentManager();
                DialogManager.getInstance().showConfirmDialog(fm, tip, "", "", 0, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        openBrowser(url);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onViewCreate() {
                    }
                });
                return;
            }
            openBrowser(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBrowser(String url) {
        AppUtil2.openBrowser((Activity) webView.getContext(), url);
    }

    @JavascriptInterface
    public void openUrlByNewWebView(String url, String type, String title) {
        if (openBookDetailIfMatch(url)) {
            return;
        }
        if (handleLoginUrl(url, "")) {
            return;
        }
        Activity activity = AppUtil2.getActivity(webView.getContext());
        YYHandler.getInstance().runOnUi(() -> {
            WebViewActivity.showWithTrace(activity, url, isKnownWebType(type) ? type : "unknown", title, "");
        });
    }

    @JavascriptInterface
    public void openUrlByNewWebViewWithColor(String url, String type, String title, String color) {
        if (openBookDetailIfMatch(url)) {
            return;
        }
        if (handleLoginUrl(url, "")) {
            return;
        }
        Activity activity = AppUtil2.getActivity(webView.getContext());
        YYHandler.getInstance().runOnUi(() -> {
            WebViewActivity.showAndSetStatusBarColorWithTrace(activity, url, isKnownWebType(type) ? type : "unknown", title, color, type);
        });
    }

    @JavascriptInterface
    public void openUrlByNewWebViewWithTrace(String url, String type, String title, String trace) {
        if (openBookDetailIfMatch(url)) {
            return;
        }
        if (handleLoginUrl(url, trace)) {
            return;
        }
        Activity activity = AppUtil2.getActivity(webView.getContext());
        YYHandler.getInstance().runOnUi(() -> {
            WebViewActivity.showWithTrace(activity, url, isKnownWebType(type) ? type : "unknown", title, trace);
        });
    }

    /**
     * Whitelist of type strings passed through to WebViewActivity; null and any other string fail
     * it.
     */
    private static boolean isKnownWebType(String type) {
        return "recharge".equals(type) || "login".equals(type) || "account".equals(type) || "bind".equals(type)
                || "noRefresh".equals(type) || "game".equals(type) || "gameCenter".equals(type) || "taskCenter".equals(type)
                || "privilegeAd".equals(type) || "withdraw".equals(type) || "signin".equals(type) || "raffle".equals(type)
                || "benefit".equals(type) || "coins".equals(type);
    }

    // 书籍详情链接改为打开原生详情页
    private boolean openBookDetailIfMatch(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if ("/bookStore/bookDetail".equals(uri.getPath())) {
            List<String> commonParams = new ArrayList<>(11);
            commonParams.add("platId");
            commonParams.add("deviceId");
            commonParams.add("appId");
            commonParams.add("channelId");
            commonParams.add("appVersion");
            commonParams.add("time");
            commonParams.add("userId");
            commonParams.add("sex");
            commonParams.add("wx");
            commonParams.add("tmpToken");
            commonParams.add("sign");
            commonParams.add("st");
            commonParams.add("uth");
            StringBuilder builder = new StringBuilder();
            for (String name : uri.getQueryParameterNames()) {
                if (!commonParams.contains(name)) {
                    String value = uri.getQueryParameter(name);
                    // getQueryParameter returns decoded values, so only the parameter named by
                    // ENCODED_QUERY_KEY is re-encoded. Every other value goes into the string
                    // decoded.
                    if (name.equals(BookDetailActivity.ENCODED_QUERY_KEY)) {
                        value = AppUtil2.urlEncode(value);
                    }
                    builder.append(name);
                    builder.append("=");
                    builder.append(value);
                    builder.append("&");
                }
            }
            String params = builder.toString();
            if (TextUtils.isEmpty(params)) {
                return false;
            }
            Activity activity = AppUtil2.getActivity(webView.getContext());
            YYHandler.getInstance().runOnUi(() -> openBookDetail(activity, params));
            return true;
        }
        return false;
    }

    private static void openBookDetail(Activity activity, String params) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        intent.putExtra(BookDetailActivity.KEY_QUERY_PARAMS, params);
        activity.startActivity(intent);
    }

    /**
     * A login-page URL is never opened. Instead an event carrying the trace is posted, and true
     * tells the caller to stop.
     */
    private boolean handleLoginUrl(String url, String trace) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if ("/h5/ucenter/login".equals(Uri.parse(url).getPath())) {
            EventBus.getDefault().post(new BusStringEvent(10, trace));
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void runGameByNewWebView(String url, String actionBarStyle, String statusBarStyle, String hideGameBanner, String noLand) {
        YYHandler.getInstance().runOnUi(() -> runGameInWebView(url, statusBarStyle, hideGameBanner, noLand));
    }

    private void runGameInWebView(String url, String statusBarStyle, String hideGameBanner, String noLand) { //游戏横屏
        WebViewActivity.runGame((Activity) webView.getContext(), url, "game", statusBarStyle, hideGameBanner, Integer.parseInt(noLand));
    }

    @JavascriptInterface
    public void withdrawSuccess() { //提现成功
        // Completion is handed to NoticeDialogManager on the UI thread.
        YYHandler.getInstance().runOnUi(() -> stopGameTask());

    }

    private static void stopGameTask(){
        NoticeDialogManager.getInstance().onWithdrawSuccess();
    }

    @JavascriptInterface
    public void controlBenefitDlg(String id, boolean need) {
        EventBus.getDefault().post(new BenefitDialogEvent(id, need));
    }

    @JavascriptInterface
    public void downloadAndInstallApk(String url, String name) {
        DownloadService.startDownload(webView.getContext(), url, name);
    }

    @JavascriptInterface
    public void downloadfile(String url, String name) {
        DownloadService.startDownload(webView.getContext(), url, name);
    }

    @JavascriptInterface
    @Deprecated
    public void downloadAndInstallApkWithCallback(String url, String name, String callback) {
        // Progress updates for other URLs are ignored. A matching one calls the page function with
        // the raw progress, so callback onProgress and progress 42 load javascript:onProgress(42)
        // on the UI thread.
        DownloadService.startDownloadWithCallback(webView.getContext(), url, name, (downloadUrl, progress) -> {
            if (url.equals(downloadUrl)) {
                Activity activity = (Activity) webView.getContext();
                YYHandler.getInstance().runOnUi(() -> {
                    webView.loadUrl("javascript:" + callback + "(" + progress + ")");
                });
            }
        });
    }

    @JavascriptInterface
    public void setDownloadApkCallback(String callback) {
        // Registers through the static DownloadService.setProgressCallback, so it reports every
        // download and replaces any earlier callback. Url and progress are passed as quoted
        // strings, as in javascript:cb('u','42').
        DownloadService.setProgressCallback((downloadUrl, progress) -> {
            Activity activity = (Activity) webView.getContext();
            YYHandler.getInstance().runOnUi(() -> {
                webView.loadUrl("javascript:" + callback + "('" + downloadUrl + "','" + progress + "')");
            });
        });
    }

    @JavascriptInterface
    public String observeDLBookTaskStatus(String bookId, String callback) {
        return webView.observeDownloadTask(bookId, callback);
    }

    @JavascriptInterface
    public void switchDLBookTaskStatus(String bookId) {
        webView.switchDownloadTask(bookId);
    }

    @JavascriptInterface
    public void initAuthRealNameDialog(String callback) {
        YYHandler.getInstance().runOnUi(() -> showAuthRealNameDialog(callback));
    }

    private void showAuthRealNameDialog(String callback) {
        new GCAuthRealNameDialog(webView.getContext()).setListener(new GCAuthRealNameDialog.OnAuthListener() {
            @Override
            public void onConfirm(Dialog dialog, String name, String idNumber) {
                dialog.dismiss();
                Map<String, String> params = new HashMap<>();
                // The "" + prefix turns a null name or number into the text "null" instead of a
                // JSON null.
                params.put("uname", "" + name);
                params.put("uid", "" + idNumber);
                String json = new Gson().toJson(params);
                // The JSON is inserted as an object literal, not a string, for example
                // cb({"uname":"A","uid":"1"}).
                webView.loadUrl("javascript:" + callback + "(" + json + ")");
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @JavascriptInterface
    public void initGCAuthRealSuccessDialog() {
        YYHandler.getInstance().runOnUi(() -> {
            // A one-button notice; confirming only dismisses it.
            new GCCommonDialog(webView.getContext()).setListener(new GCCommonDialog.OnConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        });
    }

    @JavascriptInterface
    public void initGCPayDialog(String amount, String callback) {
        YYHandler.getInstance().runOnUi(() -> showPayDialog(amount, callback));
    }

    private void showPayDialog(String amount, String callback) {
        // amount must be a numeric string and is parsed on the UI thread. The chosen payType
        // reaches the page as a bare number, as in cb(2).
        new GCChoicePayDialog(webView.getContext()).setAmount(Integer.parseInt(amount)).setListener(new GCChoicePayDialog.OnPayListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPay(Dialog dialog, int payType) {
                dialog.dismiss();
                webView.loadUrl("javascript:" + callback + "(" + payType + ")");
            }
        }).show();
    }

    @JavascriptInterface
    public void showExchangeVipDialog(int exchangeId, int days, int cost, int type, String callback) {
        // Returns early unless the host is a running BaseActivity. The dialog is then shown from
        // the bridge thread with source "sign".
        Activity activity = (Activity) webView.getContext();
        if (!((BaseActivity)activity).isRunning)
            return;

        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        DialogManager.getInstance().showExchangeVipDialog(activity, fm, false, exchangeId, days, cost, type, "sign", new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // On a successful exchange the page callback runs right away, while the VIP
                // refresh runs alongside it and, only if it succeeds, shows the success toast and
                // posts ExchangeSuccessEvent.
                if (response.getCode() == 0) {
                    UserApi.instance().getUserVipInfo(activity, 0, (errCode, data) -> {
                        if (errCode != 0) {
                            return;
                        }
                        YYHandler.getInstance().runOnUi(() -> {
                            ToastUtil.show(activity, "兑换成功", 0);
                        });
                        EventBus.getDefault().post(new ExchangeSuccessEvent(true));
                    });

                    YYHandler.getInstance().runOnUi(() -> {
                        // callback is appended without parentheses, so the page must pass a
                        // complete expression such as done().
                        webView.loadUrl("javascript:" + callback);
                    });
                } else {
                    YYHandler.getInstance().runOnUi(() -> {
                        ToastUtil.show(activity, "兑换失败，原因: " + response.getMsg(), 0);
                    });
                }
            }

            @Override
            public void onFailure(int i, String s) {
                YYHandler.getInstance().runOnUi(() -> {
                    ToastUtil.show(activity, "兑换失败，请稍后重试", 0);
                });
            }
        });
    }

    /** 福利页每日签到双倍广告 */
    @JavascriptInterface
    public void openWelfareSign(int type, int amount, String requestId, String rewardId, String placement) {
        // Only running BaseActivity hosts proceed. A click in the dialog triggers
        // requestRewardVideo, which fetches the ad config for rewardId before playing.
        Activity activity = (Activity) webView.getContext();

        if (!((BaseActivity)activity).isRunning)
            return;

        YYHandler.getInstance().runOnUi(() -> showWelfareSignDialog(activity, type, amount, requestId, placement, rewardId));
    }

    private void showWelfareSignDialog(Activity activity, int type, int amount, String requestId, String placement, String rewardId) {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        DialogManager.getInstance().showWelfareSignDialog(fm, false, type, amount, requestId, placement, (dialog, clickType, extra, extraData) -> {
            requestRewardVideo(rewardId, requestId, placement, type, amount, dialog, clickType, extra, extraData);
        });
    }

    private void requestRewardVideo(String rewardId, String requestId, String placement, int type, int amount, BaseDialog dialog, int clickType, String extra, String extraData) {
        // On config success the dialog is dismissed on the UI thread, and the reward state is
        // stored in the static fields before ad id 18 loads with the config payload, or with an
        // empty string if the response is null.
        AdApi.requestConfig(rewardId, requestId, new NewApiListener<AdConfigResponse>() {
            @Override
            public void onSuccess(AdConfigResponse response) {
                YYHandler.getInstance().runOnUi(dialog::dismiss);
                rewardPlacement = placement;
                rewardType = type;
                rewardAmount = amount;
                RewardAdHelper helper = new RewardAdHelper(18, 0, 0, response != null ? response.getPayload() : "");
                helper.setAdListener(rewardAdListener);
                helper.loadAndShow((Activity) webView.getContext());
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the dialog stays open. The message goes through toast(text), so the
                // fast-click filter can drop it.
                toast("获取配置失败，请稍后重试");
            }
        });
    }

    @JavascriptInterface
    public void openWelfareSignDialog(String amount, String rewardId, String requestId, String placement) {
        // Only running BaseActivity hosts proceed. The sign dialog is registered as shown before
        // it is displayed.
        Activity activity = (Activity) webView.getContext();

        if (!((BaseActivity)activity).isRunning)
            return;

        YYHandler.getInstance().runOnUi(() -> showWelfareSignDialogInner(activity, amount, rewardId, requestId, placement));
    }

    private void showWelfareSignDialogInner(Activity activity, String amount, String rewardId, String requestId, String placement) {
        AppSettingsStore.registerShowSignDialog();
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        DialogManager.getInstance().showSignRewardDialog(fm, amount, rewardId, requestId, placement, (dialog, action, from, extra, extraData) -> {
            requestSignRewardVideo(requestId, placement, amount, dialog, action, from, extra, extraData);
        });
    }

    private void requestSignRewardVideo(String requestId, String placement, String amount, BaseDialog dialog, String action, String from, String extra, String extraData) {
        // The config key here is today's date formatted yyyy-MM-dd, not a reward id. rewardType is
        // fixed at 0, and amount must parse as an int, so "20" becomes 20. A non-numeric amount
        // throws inside onSuccess after the dismissal has been posted.
        AdApi.requestConfig(AppUtil2.formatDate("yyyy-MM-dd"), requestId, new NewApiListener<AdConfigResponse>() {
            @Override
            public void onSuccess(AdConfigResponse response) {
                YYHandler.getInstance().runOnUi(dialog::dismiss);
                rewardPlacement = placement;
                rewardType = 0;
                rewardAmount = Integer.parseInt(amount);
                RewardAdHelper helper = new RewardAdHelper(18, 0, 0, response != null ? response.getPayload() : "");
                helper.setAdListener(rewardAdListener);
                helper.loadAndShow((Activity) webView.getContext());
            }

            @Override
            public void onFailure(int code, String msg) {
                toast("获取配置失败，请稍后重试");
            }
        });
    }

    @JavascriptInterface
    public String getAdmnInfo() {
        // Returns empty when the experiment flag is off or when reading or encoding throws.
        if (!ExperimentConfig.instance.isAdmnEnabled()) {
            return "";
        }

        String admnInfo = "";
        try {
            String x = AppUtil2.getAdmnInfoRaw();
            admnInfo = AppUtil2.encodeAdmnInfo(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return admnInfo;
    }

    @JavascriptInterface
    public void openFloatingSqueezePage(String url) {
        // Reuses one FloatingAdController for ad point 62 per bridge, but installs a fresh
        // listener on every call, so only the latest url receives the reward.
        Activity activity = AppUtil2.getActivity(webView.getContext());

        if (squeezeAd == null) {
            squeezeAd = new FloatingAdController(62, 0, 0);
        }
        squeezeAd.setListener(new FloatingAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (activity == null) return;
                activity.runOnUiThread(() -> {
                    YYToast.showToast(activity, "请稍后重试。", 0, false);
                });
            }

            @Override
            public void onReward() {
                if (activity == null) return;
                activity.runOnUiThread(() -> {
                    // The url argument is run as script through a javascript: URL, so the page
                    // passes code, not a page address.
                    runJs(url);
                });
            }

            private void runJs(String url) {
                webView.loadUrl("javascript:" + url);
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdExposed() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLoaded(AdCallbackData data) {

            }

            @Override
            public void onAdSkipped() {

            }

            @Override
            public ViewGroup getAdContainer() {
                return null;
            }
        });

        squeezeAd.setCanShow(true);
        squeezeAd.loadAndShow(activity);
    }

    /**
     * Created lazily by openFloatingSqueezePage. Until then pauseSqueezeAd and resumeSqueezeAd do
     * nothing, so the host can forward its lifecycle at any time.
     */
    FloatingAdController squeezeAd;
    public void pauseSqueezeAd() {
        if (squeezeAd != null) {
            squeezeAd.pause();
        }
    }

    public void resumeSqueezeAd() {
        if (squeezeAd != null) {
            squeezeAd.resume();
        }
    }

    @JavascriptInterface
    public String getParamsValue(String key) {
        // Empty or null keys are rejected: reads return an empty string and writes are ignored.
        // Game parameters follow the same rule through their own getters and setters.
        if (TextUtils.isEmpty(key)) return "";
        return AppUtil2.getParamValue(key);
    }

    @JavascriptInterface
    public void saveParams(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        AppUtil2.saveParam(key, value);
    }

    @JavascriptInterface
    public String getGameParamsValue (String key) {
        if (TextUtils.isEmpty(key)) return "";
        return AppUtil2.getGameParamValue(key);
    }

    @JavascriptInterface
    public void saveGameParams (String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        AppUtil2.saveGameParam(key, value);
    }

    @JavascriptInterface
    public void savefile(String content) throws IOException {
        // Writes content as UTF-8 to a fixed file in the app-specific external files directory,
        // replacing earlier contents. The stream is closed in finally even when writing fails, and
        // IOException propagates to the page call. A null content throws after the file has
        // already been opened and truncated.
        File file = new File(EvveZaApplication.getContext().getExternalFilesDir(null), "pipidemo.txt");
        FileOutputStream stream = new FileOutputStream(file);
        try {
            byte[] bytes = content.getBytes("UTF-8");
            stream.write(bytes, 0, bytes.length);
        } finally {
            stream.close();
        }
    }

}
