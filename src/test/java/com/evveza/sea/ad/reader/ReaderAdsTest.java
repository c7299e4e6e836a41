/*
 * Robolectric tests that drive the reader's ad flow against LocalServer. They cover the
 * reading-page banner handle filling from the shared reading pool, and the position's frequency
 * rule keeping lead ads out of the banner. They also cover a lead ad's click opening its page,
 * four pooled ads filling the recommendation layout, and the splash ad on a later start. The
 * server starts once for the class. Each test begins with a new account, no active ad-free reward,
 * zero read seconds and book 1000 marked with free chapters, and ends by restoring the ad reply,
 * the reader networks and the chapter mark. Most waits poll AppTests.await until a condition
 * holds.
 */
package com.evveza.sea.ad.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.SplashActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.read.readPage.data.ReadTimeRecorder;
import com.evveza.adreader.ui.read.readPage.paging.RecomView;
import com.evveza.adreader.ui.read.readPage.paging.ScreenAdView;
import com.evveza.adreader.ui.read.readPage.paying.template.UnlockManager;
import com.evveza.common.database.DefaultKV;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.config.AdPoolConfig;
import com.evveza.sea.ad.base.config.AdSlotConfig;
import com.evveza.sea.ad.base.manager.AdLoadCallback;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.bean.read.AdRequestConfig;
import com.evveza.sea.ad.partner.admobs.template.banner.AdmobBannerAd;
import com.evveza.sea.ad.partner.base.ApiTemplateAd;
import com.evveza.sea.ad.reader.activity.YYAdSplashActivity;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.handle.read.ReadBannerHandle;
import com.evveza.sea.ad.reader.manager.read.pool.ExposureCounter;
import com.evveza.sea.ad.reader.manager.read.pool.ReadPoolManager;
import com.evveza.server.LocalServer;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import adconfig.RewardResult;
import adsettings.SdkSettings;
import callback.AdBannerCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class ReaderAdsTest {

    @BeforeClass
    public static void server() {
        // Runs once before any @Before method, so every test and its setup talk to the same local
        // server.
        LocalServer.start();
    }

    /** A user the app shows ads to; the positions asked anew, a new reading-page pool. */
    @Before
    public void freshPool() throws Exception {
        AppTests.newAccount();
        // An end time of 0 leaves no ad-free reward running, so the ad code is not switched off
        // for this user.
        SdkSettings.setRewardEndTime(0);
        LocalServer.setAdReply("ok");
        ReadTimeRecorder.getInstance().setReadSeconds(0);
        // Marking book 1000 with 10 free chapters puts chapter 1001, the one the tests read, where
        // the app allows ads.
        UnlockManager.getInstance().saveBookChapterId(1000, 10);
        AppTests.freshAdPositions();
    }

    @After
    public void reset() {
        LocalServer.setAdReply("ok");
        LocalServer.setReaderNetworks();
        // Setting the mark back to 0 keeps the ad allowance from leaking into whatever test runs
        // next.
        UnlockManager.getInstance().saveBookChapterId(1000, 0);
    }

    /**
     * Looks the field up on the target's runtime class only, so a field declared in a superclass
     * throws NoSuchFieldException instead of being set.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Installs a banner callback whose container is the given view and returns a list it fills as
     * results arrive, "loaded" or "error <code>" in arrival order. Clicks, shows and closes are
     * ignored, so callers wait for the list to become non-empty and then check its first entry.
     */
    private static List<String> bannerEvents(ReadBannerHandle handle, ViewGroup container) {
        List<String> events = new ArrayList<>();
        handle.setCallback(new AdBannerCallback() {
            @Override public ViewGroup getContainer() { return container; }
            @Override public void onClick() { }
            @Override public void onAdShown() { }
            @Override public void onAdLoaded(adcallback.AdCallbackData data) { events.add("loaded"); }
            @Override public void onAdClose() { }
            @Override public void onError(int code, String msg) { events.add("error " + code); }
        });
        return events;
    }

    @Test
    public void theReaderBannerTakesItsPositionsPoolConfigAndAnAdOfThePool() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        ReadBannerHandle handle = new ReadBannerHandle(1000, 1001);
        List<String> events = bannerEvents(handle, container);

        handle.refresh(activity);
        // The handle answers asynchronously, so the assertions only run once the callback has
        // recorded something.
        AppTests.await(() -> !events.isEmpty());

        assertEquals(List.of("loaded"), events);
        ReadPoolManager pool = AdPoolController.getInstance().getReadPool();
        // The handle uses the controller's shared reading pool rather than a pool of its own.
        assertSame(pool, handle.manager);
        // the position list's pool config: an AdMob layer, the ads server's bidding layer, a lead-ad layer
        AdPoolConfig config = (AdPoolConfig) pool.adConfig;
        assertEquals("reader-pool", config.adConfig.configId);
        assertEquals(3, config.getLayerCount());
        assertEquals("yy", config.getLayer(2).get(0).slotConfig.networkCp);
        assertEquals("lad", config.getLayer(3).get(0).slotConfig.networkCp);
        // the AdMob layer's banner, shown as a single banner
        View shown = container.getChildAt(0);
        // The child the handle put into the container is the AdMob view itself, not a wrapper.
        assertTrue(shown instanceof AdView);
        assertTrue(handle.isReady());
        // The pool config above came from the position list request made to the local server.
        assertTrue(LocalServer.requests().stream().anyMatch(r -> r.path.equals("/api/ad/position/list")));
        // the round goes on to the ads server's layer
        AppTests.await(() -> LocalServer.requests().stream().anyMatch(r -> r.path.equals("/api/ad/info/get")
                && "reader_feed".equals(r.params.get("code"))));
    }

    @Test
    public void thePositionsFrequencyRuleKeepsTheLeadAdsForTheAdPages() {
        // the pool's only network: the lead ads, insert-only by the position's rule for their key
        LocalServer.setReaderNetworks("lad");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReadBannerHandle handle = new ReadBannerHandle(1000, 1001);
        List<String> events = bannerEvents(handle, new FrameLayout(activity));
        handle.refresh(activity);
        AppTests.await(() -> !events.isEmpty());
        // With the lead ads as the only network and kept insert-only, the banner finds nothing to
        // show and reports the controller's no-ad code.
        assertEquals("error " + AdPoolController.ERROR_NO_AD, events.get(0));

        List<AdRenderItem> page = new ArrayList<>();
        // Position 15 is the ad-page request; the insert-only lead ad is allowed here, so this
        // callback is expected to succeed.
        AdPoolController.getInstance().requestReaderAd(activity, 15, new AdLoadCallback<AdRenderItem>() {
            @Override public void onLoaded(List<AdRenderItem> ads) { page.addAll(ads); }
            @Override public void onError(int code, String msg) { throw new AssertionError(code + " " + msg); }
        });
        AppTests.await(() -> !page.isEmpty());
        // The served ad is the lead ad that the banner could not use.
        assertEquals("lad", page.get(0).getInfo().getAdvertiser());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePoolsLeadAdSlotLoadsTheLocalLeadAdOfItsExtraData() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null callback: this call only starts the pool loading, and the result is read from the
        // pool's field below.
        AdPoolController.getInstance().requestReaderAd(activity, 15, null);
        // the lead ads' pool: insert-only by the position's rule
        Field field = ReadPoolManager.class.getDeclaredField("insertOnlyPool");
        field.setAccessible(true);
        // Field.get returns the pool's own list object, so the await below sees lead ads the pool
        // adds to it later.
        List<AdRenderItem> insertOnly = (List<AdRenderItem>) field.get(AdPoolController.getInstance().getReadPool());
        AppTests.await(() -> insertOnly.stream().anyMatch(ad -> "lad".equals(ad.getInfo().getAdvertiser())));
        ApiTemplateAd lead = (ApiTemplateAd) insertOnly.stream().filter(ad -> "lad".equals(ad.getInfo().getAdvertiser())).findFirst().get();

        // its view shows the lead ad; a click opens its local page in the app
        View view = lead.getAdView(activity);
        view.performClick();
        Intent page = Shadows.shadowOf(activity).getNextStartedActivity();
        // Only the end of the url is checked: the click opens the lead ad's local page inside the
        // app.
        assertTrue(page.getStringExtra("url").endsWith("/h5/lead/free-week"));
    }

    /**
     * Builds a pooled AdMob banner for position 15 around a fresh AdView, with the given place id
     * and a floor price of 100. The other builder arguments match those of
     * ReadPoolManagerTest.biddingRequest.
     */
    private static AdmobBannerAd ad(Context context, String placeId) {
        AdSlotConfig slot = new AdSlotConfig();
        slot.networkCp = "admob";
        slot.placeId = placeId;
        slot.insurePrice = 100;
        RewardResult request = new RewardResult.Builder(new AdRequestConfig(15, slot), 15, 63, placeId, 690, 338).build();
        return new AdmobBannerAd(new AdView(context), request);
    }

    @Test
    public void fourPooledAdsFillTheFourSpellLayoutOfTheRecommendationSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the position's multi-ad insert config (style 15) allowing the 4- and 6-ad layouts, once a
        // single ad was seen on an ad page; 2 min of reading
        AppTests.await(() -> AdPoolController.getInstance().hasAdConfig(15));
        // Records one exposure for position 15, standing for the single ad already seen on an ad
        // page that the multi-ad layouts require.
        ExposureCounter.getInstance().onExposure(15, 402);
        ReadTimeRecorder.getInstance().setReadSeconds(120);
        List<AdRenderItem> ads = new ArrayList<>();
        for (int i = 0; i < 4; i++) ads.add(ad(activity, "p" + i));
        // Puts the four banners into the shared reading pool, so the recommendation view takes
        // them from there without loading.
        AdPoolController.getInstance().getReadPool().filterAds(ads);

        RecomView recom = new RecomView(activity);
        recom.setConfigListener(new ScreenAdView.ScreenAdCallback() {
            @Override public boolean isScrollMode() { return false; }
            @Override public boolean isAdVisible() { return true; }
            @Override public boolean isAdEnabled() { return true; }
            @Override public boolean isBannerVisible() { return false; }
            @Override public void onAdTouch(MotionEvent event, int x, int y) { }
        });
        // Shows the recommendation slot for chapter 1001 of book 1000; the layout is chosen from
        // the pool and config, and the wait ends once the four-ad layout's bottom-left cell
        // exists.
        recom.show(1000, 1001, 0, 0, false, false, null, null, 1, false);
        AppTests.await(() -> recom.findViewById(R.id.yyad_rpc_four_spell_bottom_left) != null);

        assertEquals(416, ads.get(0).getStatus());
        ViewGroup bottomLeft = recom.findViewById(R.id.yyad_rpc_four_spell_bottom_left);
        // The third pooled ad, index 2, lands in the bottom-left cell, so the cells are filled in
        // pool order.
        assertSame(((AdmobBannerAd) ads.get(2)).getAdView(activity), bottomLeft.getChildAt(0));
    }

    @Test
    public void aLaterStartShowsTheSplashPositionsAdThroughAdMobAndWaitsForItsClose() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the first-start flag makes this launch count as a later start, the case in
        // which the splash ad may come before the app info.
        DefaultKV.getInstance(app).putValue("app_first_start", Boolean.FALSE);
        // an earlier start kept a splash config allowing the ad
        app.getSharedPreferences("yyad_splash_config", Context.MODE_PRIVATE).edit().putBoolean("splash_enabled", true).commit();
        // the positions known before the start, as on a later start (the ad comes before the app info)
        AppTests.await(() -> AdPoolController.getInstance().hasAdConfig(YYAdSplashActivity.POINT_SPLASH));
        // Launched with the launcher intent, as the system starts the app from the home screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);

        // the splash layout, then the splash ad's view over it
        AppTests.await(() -> content.getChildCount() == 2);
        // the app info comes and the normal timer runs out: the splash stays while its ad shows
        AppTests.run(4_000);
        // No activity has been started yet, so the splash did not move on when its normal timer
        // ran out.
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        // the ad's close mark ends it: the main screen comes
        splash.findViewById(R.id.admob_render_close).performClick();
        // Runs the work posted by the close click; the main screen starts only after that.
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Clears the stored splash config so later tests do not start with the splash ad allowed.
        app.getSharedPreferences("yyad_splash_config", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
