package com.evveza.adreader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.service.event.JSMessageEvent;
import com.evveza.adreader.service.pay.AliPayManager;
import com.evveza.adreader.share.ShareDialogFragment;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.util.NumberUtil;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.adreader.view.dlg.ConfirmDialog;
import com.evveza.adreader.view.dlg.base.DialogManager;
import com.evveza.adreader.view.webview.WebViewJsBridge;
import com.evveza.adreader.view.webview.YYCustomWebView;
import com.evveza.common.YYLog;
import com.evveza.common.net.YYNet;
import com.evveza.sea.ad.base.response.template.BaseTemplateAd;
import com.evveza.sea.ad.base.response.template.TemplateAd;
import com.evveza.sea.ad.base.response.template.TemplateResponse;
import com.evveza.sea.ad.partner.admobs.template.banner.AdmobBannerLoader;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.controller.AdPosition;
import com.evveza.sea.ad.reader.handle.floating.FloatingAdController;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import adcallback.AdCallbackData;
import adconfig.RewardResult;
import floatad.FloatingAdListener;
import webpage.PageCallback;
import webpage.TraceProvider;

/**
 * A web page of the app, with the JS bridge (WebViewJsBridge) attached under JS_BRIDGE_NAME.
 * http(s) pages go to the server setting (YYNet.route). type names the kind of page ("game" and
 * "gameCenter" are shown without the title bar); mFrom is the trace of where it was opened from.
 * As a game host (runGame) it also shows what the game's page asks for: banner and full-screen
 * ads, a coin view and an exit icon.
 */
public class WebViewActivity extends BaseActivity implements PageCallback, TraceProvider,
        YYCustomWebView.ShareListener, ShareDialogFragment.ShareListener {
    private static final String TAG = "WebViewActivity";
    /** The name pages call the bridge by (window.<name>.method(...)). */
    public static final String JS_BRIDGE_NAME = "YYJsBridge";

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TRACE = "trace";
    private static final String EXTRA_STATUS_BAR_COLOR = "statusBarColor";
    private static final String EXTRA_STATUS_BAR_STYLE = "statusBarStyle";
    private static final String EXTRA_HIDE_GAME_BANNER = "hideGameBanner";
    private static final String EXTRA_NO_LAND = "noLand";

    /** Where the page was opened from (the trace). */
    public String mFrom = "";

    public ViewGroup gameBannerPortraitTopLayout;
    public ViewGroup gameBannerPortraitBottomLayout;
    public ViewGroup gameBannerLandscapeTopLayout;
    public ViewGroup gameBannerLandscapeBottomLayout;
    /** The full-screen ad of a game: parent (whole screen), its dim layer, the ad box, its close button. */
    public View gameScreenAdParentLayout;
    public View gameScreenAdLayoutLay;
    public ViewGroup gameScreenAdLayout;
    public View gameScreenAdLayoutBtn;

    private YYCustomWebView webView;
    private WebViewJsBridge bridge;
    private View titleBar;
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView coinView;
    private TextView exitView;
    private String type = "";
    private String title = "";
    private boolean hideGameBanner;
    private String exitJumpUrl = "";
    private String exitId = "";
    /** What the page last told of its own history (isCanGoBack); null while it has not. */
    private Boolean pageCanGoBack;
    /** The game's full-screen ad while its layer is up, paused and resumed with the screen. */
    private FloatingAdController gameScreenAd;

    public static void show(Activity activity, String url, String type, String title) {
        showWithTrace(activity, url, type, title, "");
    }

    public static void showWithTrace(Activity activity, String url, String type, String title, String trace) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        activity.startActivity(intent(activity, url, type, title, trace));
    }

    /** color: "#RRGGBB" of the title and status bar; pageType: the page's own type as it asked. */
    public static void showAndSetStatusBarColorWithTrace(Activity activity, String url, String type, String title,
                                                         String color, String pageType) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = intent(activity, url, type, title, "");
        intent.putExtra(EXTRA_STATUS_BAR_COLOR, color);
        activity.startActivity(intent);
    }

    /**
     * A game page: statusBarStyle "1" dark status bar icons; hideGameBanner "1" no banner ads;
     * noLand 1 keeps the game upright, else it turns with the device.
     */
    public static void runGame(Activity activity, String url, String type, String statusBarStyle,
                               String hideGameBanner, int noLand) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = intent(activity, url, type, "", "");
        intent.putExtra(EXTRA_STATUS_BAR_STYLE, statusBarStyle);
        intent.putExtra(EXTRA_HIDE_GAME_BANNER, "1".equals(hideGameBanner));
        intent.putExtra(EXTRA_NO_LAND, noLand);
        activity.startActivity(intent);
    }

    private static Intent intent(Activity activity, String url, String type, String title, String trace) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TRACE, trace);
        return intent;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        type = nonNull(intent.getStringExtra(EXTRA_TYPE));
        title = nonNull(intent.getStringExtra(EXTRA_TITLE));
        mFrom = nonNull(intent.getStringExtra(EXTRA_TRACE));
        hideGameBanner = intent.getBooleanExtra(EXTRA_HIDE_GAME_BANNER, false);

        titleBar = findViewById(R.id.web_title_bar);
        titleView = findViewById(R.id.web_title);
        progressBar = findViewById(R.id.web_progress);
        coinView = findViewById(R.id.web_game_coin);
        exitView = findViewById(R.id.web_game_exit);
        gameBannerPortraitTopLayout = findViewById(R.id.web_game_banner_portrait_top);
        gameBannerPortraitBottomLayout = findViewById(R.id.web_game_banner_portrait_bottom);
        gameBannerLandscapeTopLayout = findViewById(R.id.web_game_banner_landscape_top);
        gameBannerLandscapeBottomLayout = findViewById(R.id.web_game_banner_landscape_bottom);
        gameScreenAdParentLayout = findViewById(R.id.web_game_screen_ad_parent);
        gameScreenAdLayoutLay = findViewById(R.id.web_game_screen_ad_lay);
        gameScreenAdLayout = findViewById(R.id.web_game_screen_ad_layout);
        gameScreenAdLayoutBtn = findViewById(R.id.web_game_screen_ad_close);

        titleView.setText(title);
        findViewById(R.id.web_back).setOnClickListener(v -> onBackPressed());
        exitView.setOnClickListener(v -> onExitClick());
        boolean game = "game".equals(type) || "gameCenter".equals(type);
        titleBar.setVisibility(game ? View.GONE : View.VISIBLE);
        if (intent.hasExtra(EXTRA_NO_LAND)) {
            setRequestedOrientation(intent.getIntExtra(EXTRA_NO_LAND, 0) == 1
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        applyStatusBar(intent.getStringExtra(EXTRA_STATUS_BAR_COLOR), intent.getStringExtra(EXTRA_STATUS_BAR_STYLE));

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new RoutingClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title) && pageTitle != null && !pageTitle.startsWith("http")) {
                    titleView.setText(pageTitle);
                }
            }
        });
        bridge = new WebViewJsBridge(webView);
        bridge.setPageCallback(this);
        bridge.setTraceProvider(this);
        bridge.setCloseListener(this::finish);
        bridge.setShareListener(this);
        webView.addJavascriptInterface(bridge, JS_BRIDGE_NAME);

        String url = intent.getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(YYNet.route(url));
        }
        EventBus.getDefault().register(this);
    }

    /** Night mode was switched: the page loads again, reading it (getNightMode). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJSMessageEvent(JSMessageEvent event) {
        if (webView != null) {
            webView.reload();
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void applyStatusBar(String color, String style) {
        ImmersionBar bar = ImmersionBar.with(this);
        if (!TextUtils.isEmpty(color)) {
            try {
                int value = Color.parseColor(color);
                titleBar.setBackgroundColor(value);
                bar.statusBarColorInt(value);
            } catch (IllegalArgumentException e) {
                YYLog.logE(TAG, "bad status bar color " + color);
            }
        }
        bar.statusBarDarkFont(style == null || "1".equals(style)).init();
    }

    /**
     * Links of the app's web pages: http(s) and file (the app's asset pages) open in the view,
     * routed to the server setting; other schemes go to the app that handles them.
     */
    public static class RoutingClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
                String routed = YYNet.route(uri.toString());
                if (routed.equals(uri.toString())) {
                    return false;
                }
                view.loadUrl(routed);
                return true;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!(view.getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                YYLog.logE(TAG, "no app for " + uri);
            }
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && !Boolean.FALSE.equals(pageCanGoBack) && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    /** Public: the bridge resumes the page after an ad over it closed. */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        if (bridge != null) {
            bridge.resumeSqueezeAd();
        }
        if (gameScreenAd != null) {
            gameScreenAd.resume();
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        if (bridge != null) {
            bridge.pauseSqueezeAd();
        }
        if (gameScreenAd != null) {
            gameScreenAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.removeJavascriptInterface(JS_BRIDGE_NAME);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    // ------------------------------------------------------------------ PageCallback, TraceProvider

    @Override
    public void close() {
        runOnUiThread(this::finish);
    }

    @Override
    public void checkGoBack(boolean canGoBack) {
        pageCanGoBack = canGoBack;
    }

    @Override
    public String getTrace() {
        return mFrom;
    }

    // ------------------------------------------------------------------ what the page asks for

    /** Tells the page (its adControlCallback) that the ad it asked for is loading. */
    public void notifyAdLoading() {
        String callback = WebViewJsBridge.adControlCallback;
        if (webView != null && !TextUtils.isEmpty(callback)) {
            webView.loadUrl("javascript:" + callback + "()");
        }
    }

    /** A sign-in dialog may show over the sign-in and welfare pages while they are in front. */
    public boolean isCanShowSignDialog() {
        return isRunning && ("signin".equals(type) || "benefit".equals(type));
    }

    /**
     * The page binds Alipay (the bridge's bindAliPay, through the page's ShareListener): Alipay
     * authorises with the page's auth info, the server binds the account to the auth code (94);
     * then the page loads again to read the new bind state, or a toast tells why it failed.
     */
    @Override
    public void bindAliPay(String json) {
        runOnUiThread(() -> AliPayManager.getInstance().startPay(this, json, (success, statusCode, msg) -> runOnUiThread(() -> {
            if (success) {
                webView.reload();
            } else {
                ToastUtil.show(this, TextUtils.isEmpty(msg) ? statusCode : msg, 0);
            }
        })));
    }

    /** 1: dark status bar icons (light page), otherwise light icons. */
    public void setStatusBarTextColor(int fontIconDark) {
        ImmersionBar.with(this).statusBarDarkFont(fontIconDark == 1).init();
    }

    public void setFullScreen(boolean fullScreen) {
        ImmersionBar.with(this).hideBar(fullScreen ? BarHide.FLAG_HIDE_BAR : BarHide.FLAG_SHOW_BAR).init();
        boolean game = "game".equals(type) || "gameCenter".equals(type);
        titleBar.setVisibility(fullScreen || game ? View.GONE : View.VISIBLE);
    }

    /**
     * A banner ad of the position (adInfo) in a game banner container, loaded through AdMob; the
     * container stays empty, so it takes no room, when the game was opened without banners or no
     * ad loads (the miss is logged).
     */
    public void showGameBannerAd(ViewGroup container, String adInfo) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        if (hideGameBanner) {
            return;
        }
        int pointId = adIdOf(adInfo);
        AdPoolController.getInstance().requestPosition(pointId, new AdPoolController.PositionCallback() {
            @Override
            public void onPosition(AdPosition position) {
                new AdmobBannerLoader().loadBanner(getApplicationContext(), position.toRequest(), null, new TemplateResponse() {
                    @Override
                    public void onLoaded(TemplateAd ad) {
                        runOnUiThread(() -> {
                            View view = isFinishing() ? null : ((BaseTemplateAd<?>) ad).getAdView(WebViewActivity.this);
                            if (view != null) {
                                container.addView(view);
                            }
                        });
                    }

                    @Override
                    public void onLoadError(int code, String message, RewardResult result) {
                        YYLog.logE(TAG, "game banner " + pointId + ": " + code + " " + message);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                YYLog.logE(TAG, "game banner " + pointId + ": " + code + " " + msg);
            }
        });
    }

    /** Keeps the coin view clear of a banner at the top (screenMode portrait/landscape, position top/bottom). */
    public void updateCoinViewLocationimit(String screenMode, String position) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) coinView.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.END;
        lp.topMargin = "top".equals(position) && "portrait".equals(screenMode)
                ? AppUtil2.dp2px(this, 72f) : AppUtil2.dp2px(this, 12f);
        coinView.setLayoutParams(lp);
    }

    /**
     * The game's full-screen ad (adInfo: the ad position, its number or JSON with adId) over a
     * dim layer. When the ad closes or fails, or the layer's close button is tapped, the layer
     * goes and onClose runs (once).
     */
    public void showGameInsertScreenAd(String adInfo, Runnable onClose) {
        gameScreenAdParentLayout.setVisibility(View.VISIBLE);
        gameScreenAdLayoutLay.setVisibility(View.VISIBLE);
        boolean[] closed = {false};
        Runnable close = () -> {
            if (closed[0]) {
                return;
            }
            closed[0] = true;
            gameScreenAdParentLayout.setVisibility(View.GONE);
            gameScreenAdLayoutLay.setVisibility(View.GONE);
            if (gameScreenAd != null) {
                gameScreenAd.pause();
                gameScreenAd = null;
            }
            if (onClose != null) {
                onClose.run();
            }
        };
        gameScreenAdLayoutBtn.setOnClickListener(v -> close.run());
        int adId = adIdOf(adInfo);
        if (adId <= 0) {
            YYLog.logE(TAG, "no ad position in " + adInfo);
            close.run();
            return;
        }
        FloatingAdController ad = new FloatingAdController(adId, 0, 0);
        ad.setListener(new FloatingAdListener() {
            @Override
            public void onError(int code, String msg) {
                runOnUiThread(close);
            }

            @Override
            public void onReward() {
            }

            @Override
            public void onAdClose() {
                runOnUiThread(close);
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
                return gameScreenAdLayout;
            }
        });
        gameScreenAd = ad;
        ad.loadAndShow(this);
    }

    static int adIdOf(String adInfo) {
        if (TextUtils.isEmpty(adInfo)) {
            return 0;
        }
        try {
            return Integer.parseInt(adInfo.trim());
        } catch (NumberFormatException e) {
            try {
                return new JSONObject(adInfo).optInt("adId", 0);
            } catch (Exception ignored) {
                return 0;
            }
        }
    }

    /** "visible" shows the coin view, anything else hides it. */
    public void showCoinView(String visibility) {
        coinView.setVisibility("visible".equals(visibility) ? View.VISIBLE : View.GONE);
    }

    /** The coins the player has; the other values are the page's own (shown type, ad, exchange). */
    public void updateCoinInfo(int showType, int totalCoin, int openAd, String exchangeBeanId) {
        coinView.setText(totalCoin + "金币");
    }

    /** "visible" shows the exit icon, anything else hides it. */
    public void showExitIcon(String visibility) {
        exitView.setVisibility("visible".equals(visibility) ? View.VISIBLE : View.GONE);
    }

    /** Where the exit icon leads (a page opened on exit, with exitId as its trace); empty: just close. */
    public void updateEditViewJumpUrl(String url, String exitId) {
        this.exitJumpUrl = nonNull(url);
        this.exitId = nonNull(exitId);
    }

    private void onExitClick() {
        if (!TextUtils.isEmpty(exitJumpUrl)) {
            showWithTrace(this, exitJumpUrl, "gameCenter", "", exitId);
        }
        finish();
    }

    /** Landscape: the exit icon keeps clear of the notch. */
    public void updateGameExitView() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) exitView.getLayoutParams();
        lp.leftMargin = AppUtil2.dp2px(this, 12f) + ImmersionBar.getNotchHeight(this);
        exitView.setLayoutParams(lp);
    }

    /** Landscape: the coin view keeps clear of the notch. */
    public void updateGameFloatCoinView() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) coinView.getLayoutParams();
        lp.rightMargin = AppUtil2.dp2px(this, 12f) + ImmersionBar.getNotchHeight(this);
        coinView.setLayoutParams(lp);
    }

    /**
     * The game center's prompt (act is its text). Confirm calls the page's lastAction with the
     * game (gameId, preGameKey, accessStatus, isShare).
     */
    public void showGameCenterDlg(String act, String preGameKey, String lastAction, String gameId,
                                  String accessStatus, String isShare) {
        DialogManager.getInstance().showConfirmDialog(getSupportFragmentManager(), act, "", "", 0,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (webView != null && !TextUtils.isEmpty(lastAction)) {
                            webView.loadUrl("javascript:" + lastAction + "('" + nonNull(gameId) + "','"
                                    + nonNull(preGameKey) + "','" + nonNull(accessStatus) + "','" + nonNull(isShare) + "')");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onViewCreate() {
                    }
                });
    }

    /**
     * The page shares the book shareId (from: 1 shows the book card): the share sheet, with the
     * book's bookName, desc, picUrl, webUrl and author from content (JSON). The page's ad waits
     * under the sheet.
     */
    @Override
    public void share(String from, int sharePosition, String shareId, String content, String resourceType) {
        runOnUiThread(() -> {
            JSONObject book = new JSONObject();
            try {
                book = new JSONObject(nonNull(content));
            } catch (Exception e) {
                YYLog.logE(TAG, "share content " + content);
            }
            bridge.pauseSqueezeAd();
            ShareDialogFragment.Companion.newInstance(NumberUtil.toInt(from), NumberUtil.toInt(shareId),
                    book.optString("bookName"), book.optString("desc"), book.optString("picUrl"),
                    book.optString("webUrl"), book.optString("author"), mFrom)
                    .show(getSupportFragmentManager(), ShareDialogFragment.class.getSimpleName());
        });
    }

    @Override
    public void openBookDetail(int bookId) {
        BookDetailActivity.start(this, bookId, mFrom);
    }

    @Override
    public void onDlgClose() {
        bridge.resumeSqueezeAd();
    }
}
