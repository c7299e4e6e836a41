/*
 * Robolectric tests of WebViewJsBridge calls as a page would make them. Before each test a new
 * account is made, and a WebViewActivity is opened on the recharge URL with trace "30-2-1 a". The
 * bridge is fetched from the shadow WebView's JavaScript interfaces, and Heard is registered on
 * the default EventBus. js() runs each bridge call on one background thread, waits for it, then
 * idles the main looper so posted UI work runs before the checks. Results are read from the
 * WebView's last loaded URL, started intents, toasts, dialogs and Heard's events.
 */
package com.evveza.adreader.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.NewUserRaffleActivity;
import com.evveza.adreader.activity.PrivacyCusWebActivity;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.pay.AliPayManager;
import com.evveza.adreader.service.db.ChapterDbHelper;
import com.evveza.adreader.service.event.CoinExchangeEvent;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.view.dlg.ConfirmDialog;
import com.evveza.adreader.view.dlg.GCChoicePayDialog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.server.LocalServer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import adsettings.SdkSettings;
import autobuy.AutoBuyHelper;

/**
 * The bridge's groups as a page calls them: hosted in WebViewActivity started by Intent (or the
 * welfare tab), each method run on a background thread as the WebView's JS thread does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class WebViewJsBridgeTest {
    /**
     * A single thread, so calls run in submission order and never on the main looper's thread.
     */
    private final ExecutorService jsThread = Executors.newSingleThreadExecutor();
    private final Heard heard = new Heard();
    private WebViewActivity page;
    private ShadowWebView web;
    private WebViewJsBridge bridge;

    /** What the app's event bus carried while the test ran. */
    public static class Heard {
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(BusBooleanEvent e) {
            // Each event becomes a string: "bool:code", "string:code:data" or
            // "coins:type,result,amount". For example, an exchange of type 1, result 1 and amount
            // 30 gives "coins:1,1,30".
            events.add("bool:" + e.code);
        }

        @Subscribe
        public void on(BusStringEvent e) {
            events.add("string:" + e.code + ":" + e.data);
        }

        @Subscribe
        public void on(CoinExchangeEvent e) {
            events.add("coins:" + e.type + "," + e.result + "," + e.amount);
        }
    }

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Before
    public void openPage() throws Exception {
        AppTests.resetClickGuard();
        AppTests.newAccount();
        AutoBuyHelper.runWithAutoBuy(null);
        // getTrace later returns this trace URL-encoded, with the space as '+'.
        page = open("https://h5.reader.example/h5/recharge", "recharge", "30-2-1 a");
        web = Shadows.shadowOf((WebView) page.findViewById(R.id.web_view));
        // The bridge is the object the activity registered under JS_BRIDGE_NAME, so calls act on
        // this page.
        bridge = (WebViewJsBridge) web.getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME);
        EventBus.getDefault().register(heard);
    }

    @After
    public void close() {
        // no ad-free time is left to the tests after this one
        SdkSettings.setRewardEndTime(0);
        // These fields are static and would otherwise carry this test's reward placement and
        // failure flag into the next test.
        WebViewJsBridge.rewardPlacement = "";
        WebViewJsBridge.rewardAdFailed = false;
        EventBus.getDefault().unregister(heard);
        // shutdownNow interrupts any call still running on the thread.
        jsThread.shutdownNow();
    }

    private static WebViewActivity open(String url, String type, String trace) {
        // The activity is built from the intent that showWithTrace started, so its url, type and
        // trace extras are the real ones.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.showWithTrace(launcher, url, type, "", trace);
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Runs a bridge call on the JS thread, the main looper turning meanwhile; then lets what it posted run. */
    private <T> T js(Callable<T> call) throws Exception {
        // The click guard is reset before every call, since a test makes several bridge calls
        // within moments of each other.
        AppTests.resetClickGuard();
        Future<T> f = jsThread.submit(call);
        // f.get returns the call's result, or rethrows its failure wrapped in an
        // ExecutionException, which fails the test.
        AppTests.await(f::isDone);
        ShadowLooper.idleMainLooper();
        return f.get();
    }

    /**
     * Runnable form for void bridge methods; the result is null.
     */
    private void js(Runnable call) throws Exception {
        js(() -> {
            call.run();
            return null;
        });
    }

    private Intent nextStarted(Activity host) {
        return Shadows.shadowOf(host).getNextStartedActivity();
    }

    private static void install(String pkg) {
        // Adds a package to the test package manager, so an installed-app check for pkg then finds
        // it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void addToBookShelfShelvesTheBookAndTheReadFormsOpenTheReader() throws Exception {
        int add = 34000;
        // The page passes the book as JSON with siteBookID. Book 34000 is then on the shelf and
        // listed by getBookIdsInBookshelf, and isShelfContainBookId answers 1 for it and 0 for
        // book 1, which was never added.
        js(() -> bridge.addToBookShelf("{\"siteBookID\":" + add + "}", 3, "x"));
        assertTrue(ShelfManager.getInstance().isBookInShelf(add));
        assertEquals("书籍已添加到书架", ShadowToast.getTextOfLatestToast());
        assertTrue(js(bridge::getBookIdsInBookshelf).contains(String.valueOf(add)));
        assertEquals(1, (int) js(() -> bridge.isShelfContainBookId(add)));
        assertEquals(0, (int) js(() -> bridge.isShelfContainBookId(1)));

        js(() -> bridge.bookReader("{\"siteBookID\":" + add + "}", 3, "bookDetail"));
        // bookReader opens ReadActivity with the id as a string and the third argument as the book
        // trace.
        Intent reader = nextStarted(page);
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(String.valueOf(add), reader.getStringExtra(ReadActivity.KEY_BOOK_ID));
        assertEquals("bookDetail", reader.getStringExtra(ReadActivity.KEY_TMP_BOOK_TRACE));

        // the book's push state: kept in the read history, told back to the page
        js(() -> bridge.setBookPushState(add, 1));
        assertEquals("javascript:notifyBookPushState(true)", web.getLastLoadedUrl());
        assertEquals(1, (int) js(() -> bridge.getBookPushState(add)));
        js(() -> bridge.setBookPushState(add, 0));
        assertEquals("javascript:notifyBookPushState(false)", web.getLastLoadedUrl());
        assertEquals(0, (int) js(() -> bridge.getBookPushState(add)));
    }

    @Test
    public void aPagesBookDownloadStoresTheChaptersWhereTheReaderReadsThem() throws Exception {
        // The page first names its progress callback, then starts the download of book 56000. The
        // callback's JSON reaches state 3 with progress 100, and chapters 56001 to 56006 are then
        // cached where the reader looks.
        js(() -> bridge.observeDLBookTaskStatus("56000", "onDownload"));
        js(() -> bridge.switchDLBookTaskStatus("56000"));
        AppTests.await(() -> web.getLastLoadedUrl().contains("\"state\":3"));
        assertTrue(web.getLastLoadedUrl().contains("\"progress\":100"));
        for (int chapter = 56001; chapter <= 56006; chapter++) {
            assertTrue(ChapterDbHelper.isChapterCached(page, 56000, chapter));
        }
    }

    @Test
    public void pageStringsRoundTripAndTheTraceIsUrlEncoded() throws Exception {
        js(() -> bridge.setPageStr("k", "v"));
        assertEquals("v", js(() -> bridge.getPageStr("k")));
        assertNull(js(() -> bridge.getPageStr("other")));
        assertEquals("30-2-1+a", js(bridge::getTrace));
    }

    @Test
    public void adNewRechargeReportsUnpaidAndOnlyATestPurchasePays() throws Exception {
        // The page URL is kept to show that the unpaid attempt loads nothing.
        String pageUrl = web.getLastLoadedUrl();
        // With no test purchase queued, the billing flow ends unpaid: an unpaid toast, no
        // javascript call and no event 1101.
        js(() -> bridge.adNewRecharge("o1", "coins_100", "t"));
        AppTests.await(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(pageUrl, web.getLastLoadedUrl());
        assertFalse(heard.events.contains("bool:1101"));

        // A queued purchase in state 0 pays. Event 1101 is posted, the page is asked to check
        // order o2 through checkPayStatus, and a success toast shows.
        BillingClient.queueTestPurchase(purchase("GPA.9", 0));
        js(() -> bridge.adNewRecharge("o2", "coins_100", "t"));
        AppTests.await(() -> heard.events.contains("bool:1101"));
        ShadowLooper.idleMainLooper();
        // the page confirms the purchase, then (the payment's action) checks the order
        assertEquals("javascript:checkPayStatus('o2')", web.getLastLoadedUrl());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // consumed: choosing the product again finds nothing open
        WebView view = page.findViewById(R.id.web_view);
        // Loading a marker URL first means any call made by onProductSelect would replace it; the
        // marker stays, so the purchase left nothing open.
        view.loadUrl("javascript:chosen()");
        js(() -> bridge.onProductSelect("coins_100"));
        assertEquals("javascript:chosen()", web.getLastLoadedUrl());
    }

    /** A test purchase of coins_100 in purchase state 0 (paid) or 4 (pending). */
    private static Purchase purchase(String orderId, int state) {
        // For example, purchase("GPA.9", 0) yields orderId "GPA.9", purchaseToken "tGPA.9" and
        // purchaseState 0, with the signature "sig".
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"productId\":\"coins_100\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"t" + orderId + "\"}", "sig");
    }

    @Test
    public void aPendingCoinPurchaseIsConfirmedOnceItsProductIsChosen() throws Exception {
        WebView view = page.findViewById(R.id.web_view);
        // A pending purchase (state 4), made through the four-argument adNewRecharge, is told to
        // the page through onPurchaseStateConfirm with its order id. Choosing its product again
        // repeats that call, replacing the marker.
        BillingClient.queueTestPurchase(purchase("GPA.4", 4));
        js(() -> bridge.adNewRecharge("o4", "coins_100", "t", "p"));
        AppTests.await(() -> "javascript:onPurchaseStateConfirm('GPA.4')".equals(web.getLastLoadedUrl()));
        view.loadUrl("javascript:chosen()");
        js(() -> bridge.onProductSelect("coins_100"));
        assertEquals("javascript:onPurchaseStateConfirm('GPA.4')", web.getLastLoadedUrl());
    }

    @Test
    public void thePagesDialogsHandTheirAnswersBack() throws Exception {
        // a browser link with a tip: the browser opens once the tip is confirmed
        js(() -> bridge.openUrlByBrowser("https://h5.reader.example/h5/about", true, "打开浏览器？"));
        // nextStarted is null before the OK click; afterwards the intent's data is the URL.
        assertNull(nextStarted(page));
        DialogFragment confirm = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG);
        confirm.getDialog().findViewById(R.id.confirm_dialog_ok).performClick();
        assertEquals("https://h5.reader.example/h5/about", nextStarted(page).getDataString());

        // The real-name dialog passes the typed name and id number to the named callback as a JSON
        // object with the fields uname and uid.
        js(() -> bridge.initAuthRealNameDialog("onAuth"));
        Dialog auth = ShadowDialog.getLatestDialog();
        ((EditText) auth.findViewById(R.id.gc_auth_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.gc_auth_id_number)).setText("11010519491231002X");
        auth.findViewById(R.id.gc_auth_confirm).performClick();
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:onAuth({"));
        assertTrue(web.getLastLoadedUrl().contains("\"uname\":\"张三\""));
        assertTrue(web.getLastLoadedUrl().contains("\"uid\":\"11010519491231002X\""));

        // The pay dialog calls the named callback with the chosen pay type constant.
        js(() -> bridge.initGCPayDialog("600", "onPay"));
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.gc_pay_wechat).performClick();
        pay.findViewById(R.id.gc_pay_confirm).performClick();
        assertEquals("javascript:onPay(" + GCChoicePayDialog.PAY_TYPE_WECHAT + ")", web.getLastLoadedUrl());

        // the day's sign-in: the prize of the level reached (day 2), the days signed marked
        js(() -> bridge.onDailySignSuccess("{\"levelId\":2,\"prizes\":[{\"type\":2,\"amount\":30,\"unit\":2},"
                + "{\"type\":1,\"amount\":1,\"unit\":1},{\"type\":2,\"amount\":2,\"unit\":3}]}"));
        // The result dialog is added by tag through posted work, so it is polled. It shows the
        // prize of level 2, the second entry in prizes; each level line lists its prize, and only
        // levels up to 2 carry the signed mark.
        AppTests.await(() -> page.getSupportFragmentManager().findFragmentByTag("WelfareSignResultDialog") != null);
        View sign = page.getSupportFragmentManager().findFragmentByTag("WelfareSignResultDialog").getView();
        assertEquals("获得1天VIP", ((TextView) sign.findViewById(R.id.sign_result_prize)).getText().toString());
        assertEquals("第1天  30分钟免广告  已签\n第2天  1天VIP  已签\n第3天  2小时免广告",
                ((TextView) sign.findViewById(R.id.sign_result_levels)).getText().toString());
    }

    @Test
    public void openQqToastsWithoutQqAndOpensTheChatWithIt() throws Exception {
        // Without the app's package installed, the call only toasts. Once install() adds the
        // package, the chat intent carries uin 12345 in its data URI.
        js(() -> bridge.openQQ("12345"));
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(page));

        install("com.tencent.mobileqq");
        js(() -> bridge.openQQ("12345"));
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1", nextStarted(page).getDataString());
    }

    @Test
    public void newWebViewLinksOpenTheBookDetailTheLoginOrAPage() throws Exception {
        // A bookDetail link opens BookDetailActivity directly and keeps only bookId in the query
        // params, so "bookId=5&sign=s&appId=1" becomes "bookId=5&".
        js(() -> bridge.openUrlByNewWebView("https://h5.reader.example/bookStore/bookDetail?bookId=5&sign=s&appId=1", "", ""));
        Intent detail = nextStarted(page);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("bookId=5&", detail.getStringExtra(BookDetailActivity.KEY_QUERY_PARAMS));

        // A login link opens nothing here; it posts a string event with code 10 carrying the trace
        // "9-1-1".
        js(() -> bridge.openUrlByNewWebViewWithTrace("https://h5.reader.example/h5/ucenter/login", "login", "", "9-1-1"));
        assertTrue(heard.events.contains("string:10:9-1-1"));
        assertNull(nextStarted(page));

        // An unrecognised type "odd" still opens a WebViewActivity, with its type extra set to
        // "unknown".
        js(() -> bridge.openUrlByNewWebView("https://h5.reader.example/h5/vip", "odd", "VIP"));
        Intent other = nextStarted(page);
        assertEquals(WebViewActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("unknown", other.getStringExtra("type"));

        // gotoBookShelf closes the page and starts MainActivity.
        js(bridge::gotoBookShelf);
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void pageJumpOpensTheAppsRoutesAsTheirLinksOpen() throws Exception {
        // pageJump with the app's book detail route opens BookDetailActivity with the same query
        // form and the trace as KEY_BOOK_TRACE. The login route is passed on as an intent whose
        // data is the route, with trace and action as extras.
        js(() -> bridge.pageJump(ReaderConstants.ROUTE_BOOK_STORE_BOOK_DETAIL + "?bookId=34000", "9-2-1", "a"));
        Intent detail = nextStarted(page);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("bookId=34000&", detail.getStringExtra(BookDetailActivity.KEY_QUERY_PARAMS));
        assertEquals("9-2-1", detail.getStringExtra(BookDetailActivity.KEY_BOOK_TRACE));

        js(() -> bridge.pageJump(ReaderConstants.ROUTE_LOGIN_WELFARE, "9-2-2", "a"));
        Intent login = nextStarted(page);
        assertEquals(ReaderConstants.ROUTE_LOGIN_WELFARE, login.getDataString());
        assertEquals("9-2-2", login.getStringExtra("trace"));
        assertEquals("a", login.getStringExtra("action"));
    }

    @Test
    public void gameHostCallsReachTheViewsAndTheWelfareTabStartsSchemes() throws Exception {
        // The banner is made visible first, so hiding it has something to change.
        page.gameBannerPortraitTopLayout.setVisibility(View.VISIBLE);
        js(bridge::hideGameBannerAd);
        assertEquals(View.GONE, page.gameBannerPortraitTopLayout.getVisibility());
        js(() -> bridge.setAdControlCallBack("onAd"));
        // setAdControlCallBack calls the named function with no arguments.
        assertEquals("javascript:onAd()", web.getLastLoadedUrl());

        // The welfare tab of MainActivity hosts its own WebView and bridge, whose notch height
        // reads 0 here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.switchTab(MainActivity.TAB_BOOK_WELFARE);
        WebViewJsBridge welfare = (WebViewJsBridge) Shadows.shadowOf((WebView) main.findViewById(R.id.welfare_web_view))
                .getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME);
        assertEquals(0, (int) js(welfare::getNotchHeight));
        js(() -> welfare.startAppUseScheme("evveza://tab/bookStore"));
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        // MainActivity may start other activities itself, so started intents are skipped until the
        // first ACTION_VIEW one, which carries the scheme.
        while (started != null && !Intent.ACTION_VIEW.equals(started.getAction())) {
            started = Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertEquals("evveza://tab/bookStore", started.getDataString());
    }

    @Test
    public void coinExchangesCountAndAccountCallsPostTheirEvents() throws Exception {
        DefaultKV kv = DefaultKV.getInstance(page);
        // The stored count starts at 2. A successful exchange (result 1) of 30 raises it to 3 and
        // sets the reward end to the call time plus 30 minutes, so the end must lie between before
        // + 1,800,000 ms and now + 1,800,000 ms. A failed exchange (result 0) changes neither.
        kv.putValue("key_coin_exc_ignore_ad_count", 2);
        long before = System.currentTimeMillis();
        js(() -> bridge.onCoinExcCallBack(1, 1, 30));
        assertEquals(3, kv.getValue("key_coin_exc_ignore_ad_count", 0).intValue());
        long end = js(bridge::rewardEndTime);
        assertTrue(end >= before + 30 * 60_000L && end <= System.currentTimeMillis() + 30 * 60_000L);
        js(() -> bridge.onCoinExcCallBack(1, 0, 30));
        assertEquals(3, kv.getValue("key_coin_exc_ignore_ad_count", 0).intValue());
        assertEquals(end, SdkSettings.getRewardEndTime());

        // Each of the three account calls posts a boolean event. containsAll ignores order, so the
        // test does not tie each code to a call.
        js(bridge::logoutSuccess);
        js(bridge::loginSuccessByPhone);
        js(bridge::logoffSuccess);
        assertTrue(heard.events.containsAll(List.of("coins:1,1,30", "coins:1,0,30", "bool:106", "bool:102", "bool:1002")));
    }

    @Test
    public void aPagesLogOffLeavesTheDevicesGuestOnTheMeTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.switchTab(MainActivity.TAB_UCENTER);
        TextView name = main.findViewById(R.id.person_login_u_name);
        // the second time round it is the device's own guest that is cancelled: a new guest takes its place
        for (int i = 0; i < 2; i++) {
            // Each round cancels the current account on the server before logoffSuccess. It then
            // waits until the store holds another id and the me tab's name reads the tourist text
            // followed by that new id.
            String cancelled = AppSettingsStore.getUserId();
            LocalServer.cancelAccount(cancelled);
            js(bridge::logoffSuccess);
            AppTests.await(() -> !cancelled.equals(AppSettingsStore.getUserId()) && (main.getString(R.string.tourist)
                    + AppSettingsStore.getUserId()).equals(name.getText().toString()));
        }
    }

    @Test
    public void nightModeTogglesAndThePagesLoadAgainToReadIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.switchTab(MainActivity.TAB_BOOK_WELFARE);
        ShadowWebView welfare = Shadows.shadowOf((WebView) main.findViewById(R.id.welfare_web_view));
        // Both the page and the welfare tab's WebView reload on a toggle. The page's count reaches
        // 2 after the second toggle, which restores the first value.
        boolean night = js(bridge::getNightMode);
        js(bridge::setNightMode);
        assertEquals(!night, js(bridge::getNightMode));
        assertEquals(1, web.getReloadInvocations());
        assertEquals(1, welfare.getReloadInvocations());
        js(bridge::setNightMode);
        assertEquals(night, js(bridge::getNightMode));
        assertEquals(2, web.getReloadInvocations());
    }

    @Test
    public void shareGoesToTheHostAndAlipayBindsTheAccountButNeverPays() throws Exception {
        List<String> shared = new ArrayList<>();
        // the page's ShareListener: share to the host's sheet, Alipay to WebViewActivity.bindAliPay
        bridge.setShareListener(new YYCustomWebView.ShareListener() {
            @Override
            public void bindAliPay(String json) {
                page.bindAliPay(json);
            }

            @Override
            public void share(String from, int sharePosition, String shareId, String content, String resourceType) {
                // The five arguments are joined with '|', so the forwarded order can be checked.
                shared.add(from + "|" + sharePosition + "|" + shareId + "|" + content + "|" + resourceType);
            }
        });
        js(() -> bridge.share("1", 2, "34000", "c", "book"));
        assertEquals(List.of("1|2|34000|c|book"), shared);

        // Alipay's auth code binds the account (94); the page loads again and reads the bind state
        assertFalse(js(bridge::isBindAliPay));
        // bridge.bindAliPay hands the auth string on through the listener to the page. The bind
        // ends with a reload, after which the last action 94 request has a non-empty authCode and
        // the bridge reports bound.
        js(() -> bridge.bindAliPay("apiname=com.alipay.account.auth&target_id=t1"));
        AppTests.await(() -> web.getReloadInvocations() == 1);
        List<LocalServer.Request> binds = LocalServer.requests("/action/94");
        assertFalse(binds.get(binds.size() - 1).params.get("authCode").isEmpty());
        assertTrue(js(bridge::isBindAliPay));

        // a payment in Alipay is never made: it ends unpaid, and no success is reported
        List<Boolean> paid = new ArrayList<>();
        // The callback records each result. It is never called, and the test ends on the failure
        // toast.
        AliPayManager.getInstance().startPayOrder(page, "out_trade_no=o1", "o1", false, false, (ok, autoBuy) -> paid.add(ok));
        AppTests.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), paid);
    }

    @Test
    public void theRaffleAPageOpensIsTheAccountsOpenWeekAndTheDaysReadingOpensTheDraw() throws Exception {
        // jumpToRaffleActivity opens NewUserRaffleActivity, whose raffle_days text has seven
        // lines, one per draw. Each line names a reading time and a status: the first asks for 5
        // minutes, the second for 10.
        js(bridge::jumpToRaffleActivity);
        Intent intent = nextStarted(page);
        assertEquals(NewUserRaffleActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NewUserRaffleActivity> raffle = Robolectric.buildActivity(NewUserRaffleActivity.class, intent).setup();
        TextView days = raffle.get().findViewById(R.id.raffle_days);
        assertEquals(View.VISIBLE, days.getVisibility());
        String[] draws = days.getText().toString().split("\n");
        assertEquals(7, draws.length);
        assertTrue(draws[0], draws[0].startsWith("第1次  阅读5分钟  再读"));
        assertEquals("第2次  阅读10分钟  未开始", draws[1]);

        // Recording 5 * 60 = 300 seconds of reading and resuming the raffle screen changes the
        // first draw's status to the one that allows drawing.
        AppSettingsStore.recordReadProgress(5 * 60, 0, 0);
        raffle.pause().resume();
        assertEquals("第1次  阅读5分钟  可抽奖", days.getText().toString().split("\n")[0]);
    }

    @Test
    public void theLocalSdkListAndPrivacyPagesAreTheAppsAssets() throws Exception {
        // openWebView("sdk") opens the packaged sdk.html asset. openLocalProtocol(1) starts an
        // intent resolving to PrivacyCusWebActivity and finishes the page. Both sdk.html and
        // secret.html must be in the assets and contain a closing html tag.
        js(() -> bridge.openWebView("sdk"));
        Intent sdk = nextStarted(page);
        assertEquals("file:///android_asset/html/sdk.html", sdk.getStringExtra("url"));
        js(() -> bridge.openLocalProtocol(1));
        Intent privacy = nextStarted(page);
        assertEquals(PrivacyCusWebActivity.class.getName(),
                page.getPackageManager().resolveActivity(privacy, 0).activityInfo.name);
        assertTrue(page.isFinishing());
        for (String html : new String[]{"sdk.html", "secret.html"}) {
            try (InputStream in = page.getAssets().open("html/" + html)) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("</html>"));
            }
        }
    }

    @Test
    public void savefileWritesThePageTextAndToastShows() throws Exception {
        // Any exception is rethrown as an AssertionError, which a Runnable may throw; js() passes
        // it on through f.get.
        js(() -> {
            try {
                bridge.savefile("a");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The text lands in pipidemo.txt in the app's external files directory.
        File file = new File(page.getExternalFilesDir(null), "pipidemo.txt");
        assertEquals("a", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        js(() -> bridge.toast("hi"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }

    /** Waits for a full-screen ad other than the one before to show over the page. */
    private static Dialog shownAd(Dialog before) {
        // Each poll idles the main looper, since the ad dialog is shown by posted work. A dialog
        // equal to before, or one not showing, does not count, so the previous ad cannot satisfy
        // the wait.
        AppTests.await(() -> {
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void rewardVideosResumeThePageOnCloseAndTheSqueezeAdRunsItsJs() throws Exception {
        List<String> resumed = new ArrayList<>();
        // Records every resume of the page, so a resume after the ad closes can be told apart.
        page.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity a) { resumed.add("resumed"); }
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        // the sign-in video (18): shown, and once closed with its reward the page resumes
        Dialog before = ShadowDialog.getLatestDialog();
        // The sign-in video must not resume the page while it is shown. Dismissing it brings a
        // resume, leaves rewardAdFailed false and stores the second argument, "n1", as
        // rewardPlacement.
        js(() -> bridge.openSignRewardVideo("r1", "n1"));
        Dialog ad = shownAd(before);
        assertTrue(resumed.isEmpty());
        ad.dismiss();
        AppTests.await(() -> !resumed.isEmpty());
        assertFalse(WebViewJsBridge.rewardAdFailed);
        assertEquals("n1", WebViewJsBridge.rewardPlacement);

        // the game video (20): preloaded, then shown from the pool; the task entry's position 14 is on
        assertTrue(js(() -> bridge.isRewardTaskCanShow(3)));
        // Preloading position 20 fills its pool, seen as checkStimulateVideoConfig(20) turning
        // true. Opening the game video takes that ad, so the check is false right after.
        js(() -> bridge.preLoadRewardVideo(20, 1));
        AppTests.await(() -> bridge.checkStimulateVideoConfig(20));
        resumed.clear();
        js(() -> bridge.openGameRewardVideo("r2", "w", "u", "a", "n", "p2"));
        assertFalse(bridge.checkStimulateVideoConfig(20));
        ad = shownAd(ad);
        ad.dismiss();
        AppTests.await(() -> !resumed.isEmpty());

        // the squeeze ad (62): its reward runs the page's js
        js(() -> bridge.openFloatingSqueezePage("onSqueeze()"));
        // Dismissing the squeeze ad runs the given js on the page as a javascript: URL.
        shownAd(ad).dismiss();
        AppTests.await(() -> "javascript:onSqueeze()".equals(web.getLastLoadedUrl()));
    }

    @Test
    public void thePopUpPositionsLoadAndShow() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        // loadInsertScreenAd shows a pop-up. After it is dismissed, showInsertScreenAd(true) must
        // show a different one.
        js(bridge::loadInsertScreenAd);
        Dialog pop = shownAd(before);
        pop.dismiss();
        js(() -> bridge.showInsertScreenAd(true));
        shownAd(pop);
    }
}
