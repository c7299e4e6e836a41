/*
 * Each test starts a new account and a fully set-up MainActivity switched to the welfare tab. It
 * then inspects that tab's WebView through Robolectric's ShadowWebView: the last loaded URL, the
 * registered JavaScript interface, and the reload count. The second test drives the bridge the
 * page would call. The ad callback's JavaScript load runs only after the main looper is idled, and
 * the tab-button question answers true only once after a real button tap.
 */
package com.evveza.adreader.ui.main.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.view.webview.WebViewJsBridge;
import com.evveza.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The welfare tab inside a started MainActivity: the benefit page with the JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {
    private ActivityController<MainActivity> controller;
    /**
     * The same activity as controller.get(), kept for the tab and view lookups.
     */
    private MainActivity main;

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Before
    public void startOnWelfareTab() throws Exception {
        AppTests.resetClickGuard();
        AppTests.newAccount();
        // setup() takes the activity through create, start and resume, so the tab switch below
        // happens on a visible activity.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        main.switchTab(MainActivity.TAB_BOOK_WELFARE);
    }

    @After
    public void finish() {
        // @Before always sets the controller, so no null check is needed here.
        controller.pause().stop().destroy();
    }

    /**
     * The web view is looked up on each call, so a lookup after a tab switch still finds the
     * current view.
     */
    private ShadowWebView web() {
        WebView view = main.findViewById(R.id.welfare_web_view);
        return shadowOf(view);
    }

    @Test
    public void theTabLoadsTheBenefitPageWithTheBridge() {
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_tab_book_welfare) instanceof WelfareFragment);
        // start() is called here for its url(). The page must be the benefit path with both query
        // flags.
        assertEquals(LocalServer.start().url() + "/h5/benefit?YYFullScreen=1&autoCash7SignIn=1",
                web().getLastLoadedUrl());
        assertTrue(web().getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME) instanceof WebViewJsBridge);
        assertTrue(main.isCanShowSignDialog());
    }

    @Test
    public void thePageHearsOfItsAdReloadsAfterItsTasksChangedAndLearnsOfItsTabButton() {
        WebViewJsBridge bridge = (WebViewJsBridge) web().getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME);
        // The bridge posts its JavaScript call; idling the main looper lets it run before the last
        // loaded URL is read.
        bridge.setAdControlCallBack("onAdLoading");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onAdLoading()", web().getLastLoadedUrl());

        // The count is taken first so that only the reload caused by the flag is measured. Leaving
        // the tab and coming back with the flag set adds exactly one reload.
        int reloads = web().getReloadInvocations();
        EvveZaApplication.isWelfareNeedRefresh = true;
        main.switchTab(MainActivity.TAB_BOOK_SHELF);
        main.switchTab(MainActivity.TAB_BOOK_WELFARE);
        assertEquals(reloads + 1, web().getReloadInvocations());

        // the page asks once whether its tab button brought it
        bridge.isBenefitTabClicked();
        main.switchTab(MainActivity.TAB_BOOK_SHELF);
        // The tab switch goes through the button's click, not switchTab. The first question after
        // it answers true and the next one false.
        main.findViewById(R.id.main_tab_btn_book_welfare).performClick();
        assertTrue(bridge.isBenefitTabClicked());
        assertFalse(bridge.isBenefitTabClicked());
    }
}
