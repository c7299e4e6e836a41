/*
 * Tests WebViewActivity as opened through its static launchers. Each test builds a plain Activity,
 * calls showWithTrace or runGame on it, and builds the WebViewActivity from the intent that call
 * started. The server is started for the class and stopped after it, and each test begins with a
 * new account. The checks cover the loaded URL and bridge, the title bar, the game's coin view,
 * its banner and full-screen ad layers, and the exit icon.
 */
package com.evveza.adreader.activity;

import com.evveza.adreader.AppTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.view.webview.WebViewJsBridge;
import com.evveza.server.LocalServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class WebViewActivityTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @Before
    public void newAccount() {
        AppTests.newAccount();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    /**
     * Returns the next intent the launcher activity started, or null if it started none.
     */
    private static Intent started(Activity launcher) {
        return Shadows.shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void aPageOpensAtTheServerSettingWithTheBridgeAttached() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.showWithTrace(launcher, "https://h5.reader.example/h5/signin?day=1", "signin", "签到", "30-2-1");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started(launcher)).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = Shadows.shadowOf(webView);
        assertEquals(LocalServer.start().url() + "/h5/signin?day=1", shadow.getLastLoadedUrl());
        assertTrue(shadow.getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME) instanceof WebViewJsBridge);
        assertEquals("签到", ((TextView) activity.findViewById(R.id.web_title)).getText().toString());
        // The fifth argument of showWithTrace becomes both mFrom and the trace returned by
        // getTrace.
        assertEquals("30-2-1", activity.mFrom);
        assertEquals("30-2-1", activity.getTrace());
        assertTrue(activity.isCanShowSignDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_title_bar).getVisibility());
    }

    @Test
    public void aGameRunsWithoutTitleBarAndShowsWhatThePageAsksFor() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The fifth argument is "1" here and "0" in the banner test below. This game is the one
        // whose banners are off.
        WebViewActivity.runGame(launcher, "file:///android_asset/html/game.html", "game", "1", "1", 1);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started(launcher)).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.web_title_bar).getVisibility());
        // A game is held in portrait and, unlike the sign-in page, reports that it cannot show the
        // sign dialog.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isCanShowSignDialog());

        activity.showCoinView("visible");
        // The second argument is the coin count shown: 250 gives the text "250金币".
        activity.updateCoinInfo(1, 250, 0, "");
        TextView coin = activity.findViewById(R.id.web_game_coin);
        assertEquals(View.VISIBLE, coin.getVisibility());
        assertEquals("250金币", coin.getText().toString());
        activity.showCoinView("gone");
        assertEquals(View.GONE, coin.getVisibility());

        // banners were turned off for this game
        activity.showGameBannerAd(activity.gameBannerPortraitTopLayout, "47");
        assertEquals(0, activity.gameBannerPortraitTopLayout.getChildCount());

        // the full-screen ad's layer: its close button ends it and calls the page back once
        List<String> closed = new ArrayList<>();
        activity.showGameInsertScreenAd("62", () -> closed.add("closed"));
        assertEquals(View.VISIBLE, activity.gameScreenAdParentLayout.getVisibility());
        // The second click comes after the layer has closed and adds no callback, so the list
        // holds "closed" just once.
        activity.gameScreenAdLayoutBtn.performClick();
        activity.gameScreenAdLayoutBtn.performClick();
        assertEquals(List.of("closed"), closed);
        assertEquals(View.GONE, activity.gameScreenAdParentLayout.getVisibility());
        // without an ad position there is no ad: the page is called back at once
        activity.showGameInsertScreenAd("", () -> closed.add("none"));
        assertEquals(List.of("closed", "none"), closed);

        // the exit icon opens its page and closes the game
        activity.showExitIcon("visible");
        // The exit icon's target is set here. Clicking the icon starts an activity carrying that
        // URL as "url" and finishes the game.
        activity.updateEditViewJumpUrl("https://h5.reader.example/h5/gameCenter", "9");
        activity.findViewById(R.id.web_game_exit).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("https://h5.reader.example/h5/gameCenter", next.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGameWithBannersShowsThePositionsBannerAd() throws Exception {
        AppTests.freshAdPositions();
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.runGame(launcher, "file:///android_asset/html/game.html", "game", "1", "0", 1);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started(launcher)).setup().get();

        // Here the ad position is given as a JSON object. await polls until the top layout holds a
        // single child, the banner.
        activity.showGameBannerAd(activity.gameBannerPortraitTopLayout, "{\"adId\":5}");
        AppTests.await(() -> activity.gameBannerPortraitTopLayout.getChildCount() == 1);
    }
}
