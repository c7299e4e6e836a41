/*
 * Tests PageBannerController, which holds the reading page's banner view and shows or hides it
 * through a BannerHost. The Host records every call in order and, like the page loader, shows the
 * container when the banner is ready and hides it on error. bound inflates the banner layout into
 * the activity, creates the controller, hands it to the host and binds them; the host needs the
 * controller before binding because its callbacks use it. One test gives the pool a config with no
 * networks and expects the banner to stay hidden. The other feeds a TestBannerAd into the shared
 * pool and follows it through show, screen-ad hide and show, the remove cover and a reset.
 */
package com.evveza.sea.ad.reader.view.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.ui.read.readPage.paying.template.UnlockManager;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.config.AdPoolConfig;
import com.evveza.sea.ad.base.response.template.BaseTemplateAd;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.handle.read.ReadBannerHandle;
import com.evveza.server.LocalServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import adcallback.ResultCallback;
import adconfig.RewardResult;
import adinfo.AdInfo;
import adsettings.SdkSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class PageBannerControllerTest {

    /** A host that records what the banner tells it and shows the banner as the page loader does. */
    static class Host implements BannerHost {
        /**
         * Names of the host callbacks in the order they arrived; the tests compare the whole list,
         * so an unexpected extra call fails them.
         */
        final List<String> calls = new ArrayList<>();
        PageBannerController controller;

        @Override public boolean isPaused() { return false; }
        @Override public boolean isReaderVisible() { return true; }
        @Override public int bookId() { return 1000; }
        @Override public int chapterId() { return 1001; }
        @Override public void onBannerLoaded() { calls.add("loaded"); }
        @Override public void onBannerClosed() { calls.add("closed"); }
        @Override public void onBannerHidden() { calls.add("hidden"); }
        @Override public void onBannerShown() { calls.add("shown"); }
        @Override public void onBannerClicked() { calls.add("clicked"); }

        @Override
        public void onBannerReady() {
            calls.add("ready");
            controller.showContainer();
        }

        @Override
        public void onBannerError() {
            calls.add("error");
            controller.hideContainer();
        }

        @Override public AdInfo getAdInfo() { return null; }
    }

    /** A loaded banner of the test: a plain view standing for the network's. */
    static class TestBannerAd extends BaseTemplateAd<View> {
        /**
         * The RewardResult ties the ad to the banner position, so the pool can hand it to the
         * banner handle.
         */
        TestBannerAd(View view) {
            super(view, new RewardResult(ReadBannerHandle.POINT_BANNER, "test-banner", 0, false));
        }

        @Override public View getAdView(Context context) { return adObject; }
        @Override public void handleClick(View clickedView) { }
        @Override public void notifyResult(int gravity, int x, String text, ResultCallback listener) { }
        @Override public void resume() { }
        @Override public void pause() { }
        @Override public boolean isAutoShow() { return false; }
        @Override public void onShowEnd() { }
        @Override public void onShowStart() { }
        @Override public void setBidPrice(int bidPrice) { }
        @Override public int getMaterialType() { return 0; }
        @Override public int getCountdown() { return 0; }
        @Override public void onRefresh() { }
        /**
         * Valid as long as it wraps a view; the other overrides do nothing, since only the view is
         * used.
         */
        @Override public boolean isValid() { return adObject != null; }
    }

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    /** A user the app shows ads to: a new (not VIP) account, no ad-free reward. */
    @Before
    public void adsAllowed() throws Exception {
        AppTests.newAccount();
        SdkSettings.setRewardEndTime(0);
        AppTests.freshAdPositions();
    }

    @After
    public void forgetFreeChapters() {
        UnlockManager.getInstance().saveBookChapterId(1000, 0);
    }

    private static PageBannerController bound(Activity activity, Host host) {
        // chapter 1001 of book 1000 is among the book's free chapters, where the app allows ads
        UnlockManager.getInstance().saveBookChapterId(1000, 10);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewGroup group = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.reader_ad_banner, root, false);
        root.addView(group);
        PageBannerController controller = new PageBannerController(activity);
        // Set before bindView so that onBannerReady and onBannerError, which call the controller,
        // work from the first callback.
        host.controller = controller;
        // The spare FrameLayout is a second view the controller takes alongside the inflated
        // banner group; these tests only look at the banner container.
        controller.bindView(group, new FrameLayout(activity), host);
        return controller;
    }

    @Test
    public void withoutALoadedAdTheBannerStaysHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host();
        PageBannerController controller = bound(activity, host);
        // a pool whose position names no network to load from
        AppTests.await(() -> AdPoolController.getInstance().hasAdConfig(ReadBannerHandle.POINT_BANNER));
        // Replaces the pool's config with one naming no networks, after waiting for the real
        // position config so the replacement is not overwritten by it.
        AdPoolController.getInstance().getReadPool().setConfig(activity, new AdPoolConfig(ReadBannerHandle.POINT_BANNER, null, null));

        controller.handle.refresh(activity);
        AppTests.await(() -> host.calls.contains("error"));
        // Page events after the error must not bring the banner up.
        controller.onPageShown();
        controller.onPageChanged();
        ShadowLooper.idleMainLooper();

        assertFalse(controller.isBannerVisible());
        assertFalse(controller.isBannerReady());
        // showAt reports false when there is no ready banner to show.
        assertFalse(controller.showAt(false, 0));
        // only the remove cover
        assertEquals(1, controller.bannerContainer.getChildCount());
        assertFalse(host.calls.contains("ready"));
        assertFalse(host.calls.contains("loaded"));
        // The host heard the error and nothing else.
        assertEquals(List.of("error"), host.calls);
    }

    @Test
    public void aLoadedAdShowsInTheBannerAndGoesWithTheReset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host();
        PageBannerController controller = bound(activity, host);
        // Banner ads are on because the account is new, no reward is active, and chapter 1001 is
        // marked free.
        assertTrue(controller.handle.isBannerEnabled());
        View adView = new View(activity);
        // Putting the test ad into the shared reading pool lets refresh take it without any
        // network load.
        AdPoolController.getInstance().getReadPool().filterAds(List.of(new TestBannerAd(adView)));

        controller.handle.refresh(activity);
        AppTests.await(() -> host.calls.contains("ready"));

        // A pooled ad only produces "ready"; "loaded" is not reported on this path.
        assertEquals(List.of("ready"), host.calls);
        assertTrue(controller.isBannerVisible());
        assertTrue(controller.isBannerReady());
        assertSame(adView, controller.bannerContainer.getChildAt(0));
        assertEquals(View.VISIBLE, controller.bannerContainer.getVisibility());

        controller.onScreenAdHide();
        assertFalse(controller.isBannerVisible());
        controller.onScreenAdShow();
        assertTrue(controller.isBannerVisible());

        // a tap on the remove cover offers the host's ad removal and closes the banner at the host
        List<String> removed = new ArrayList<>();
        controller.setCoverListener(() -> removed.add("remove"));
        // Lets the posted layout work run so the cover has its final bounds before they are read.
        ShadowLooper.idleMainLooper();
        View cover = controller.bannerContainer.findViewById(R.id.reader_ad_banner_remove);
        // The tap goes to the center of the cover, computed from its bounds in the container.
        float x = cover.getLeft() + cover.getWidth() / 2f;
        float y = cover.getTop() + cover.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart, make one tap on the cover.
        controller.bannerContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        controller.bannerContainer.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(List.of("remove"), removed);
        // The tap calls the cover listener and closes the banner at the host, adding "closed"
        // after "ready".
        assertEquals(List.of("ready", "closed"), host.calls);

        controller.resetAndHide();
        assertFalse(controller.isBannerReady());
        // After the reset only the remove cover is left in the container, as before any ad was
        // loaded.
        assertEquals(1, controller.bannerContainer.getChildCount());
        assertEquals(View.GONE, controller.bannerContainer.getVisibility());
    }
}
