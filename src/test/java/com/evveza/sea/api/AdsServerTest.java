/*
 * Tests the two api partners registered at startup, the ads server "yy" served by LocalServer and
 * the local lead ads "lad". Each test loads a feed through the registry and checks the result and
 * the requests or reports it produces. It covers second-price settlement, error codes reaching the
 * callback, a lead ad opening its link, and an expired lead ad being refused. The server runs for
 * the whole class with an "ok" reply set before each test and before stopping.
 */
package com.evveza.sea.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.sea.api.control.ControlConfig;
import com.evveza.sea.api.partener.AdPartner;
import com.evveza.sea.api.response.PriceConfig;
import com.evveza.sea.api.response.basics.base.ApiBaseResponse;
import com.evveza.server.LocalServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import adcallback.VideoResponse;
import adextra.AdExtra;
import localfeed.LocalFeedAd;
import remotefeed.RemoteFeedAd;

/** The api partners that AdSdk.init registers: the ads server (LocalServer) and the local lead ads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class AdsServerTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // The reply is reset before stopping, so a failed test cannot leave an error reply behind.
        LocalServer.setAdReply("ok");
        LocalServer.stop();
    }

    @Before
    public void reset() {
        LocalServer.setAdReply("ok");
    }

    /** Loads a feed through the registered partner; the result is the ads or "code msg". */
    private static Object loadFeed(String partner, ControlConfig config) {
        // The callback may fire on another thread, so the result is passed through an
        // AtomicReference. Either the ad list or "code msg" ends the wait, and the caller casts to
        // the type it expects.
        AtomicReference<Object> result = new AtomicReference<>();
        ApiManager.getPartnerRegistry().get(partner).loadFeed(RuntimeEnvironment.getApplication(), config, new VideoResponse() {
            @Override
            public void onAdLoaded(List<ApiBaseResponse> ads) {
                result.set(ads);
            }

            @Override
            public void onError(int code, String msg) {
                result.set(code + " " + msg);
            }
        });
        AppTests.await(() -> result.get() != null);
        return result.get();
    }

    private static String statEvents() {
        try {
            // Reads StatManager's private event queue while holding the manager's own lock, and
            // returns its string form for text matching.
            Field queue = StatManager.class.getDeclaredField("queue");
            queue.setAccessible(true);
            synchronized (StatManager.getInstance()) {
                return String.valueOf(queue.get(StatManager.getInstance()));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean reported(String path, String text) {
        // Matches the text anywhere in the request's parameters or body, joined as strings.
        return LocalServer.requests(path).stream().anyMatch(r -> (r.params + r.body).contains(text));
    }

    @Test
    public void anAdsServerAdLoadsReportsItsViewAndSettlesAtTheSecondPrice() {
        assertTrue(ApiManager.getPartnerRegistry().isRegistered("yy"));
        // The partner must be both registered and filtered before its price entry is changed
        // below.
        assertTrue(ApiManager.getPartnerRegistry().isFiltered("yy"));
        PriceConfig price = ApiManager.getPartnerRegistry().get("yy").getPriceEntry(2).getPriceConfig();
        // Turns on the mixed settlement that the price comment below works through, with a weight
        // of 0.5.
        price.bivalence = true;
        price.percent = 0.5f;
        ControlConfig config = new ControlConfig.Builder().setPosId("reader_feed").setMinPrice(50)
                .setExtras(Map.of("count", "2")).build();

        @SuppressWarnings("unchecked")
        List<ApiBaseResponse> ads = (List<ApiBaseResponse>) loadFeed("yy", config);
        assertEquals(2, ads.size());
        RemoteFeedAd ad = (RemoteFeedAd) ads.get(0);
        // The first ad's final price is 350, the value used in the second-price example.
        assertEquals(350, ad.getFinalPrice());
        assertTrue(ad.isValid() && ad.ad.getTitle().length() > 0);
        List<LocalServer.Request> requests = LocalServer.requests("/api/ad/info/get");
        LocalServer.Request request = requests.get(requests.size() - 1);
        assertEquals("reader_feed", request.params.get("code"));
        assertEquals("2", request.params.get("count"));
        // The partner code travels in a request header, not in the parameters.
        assertEquals("yy", request.headers.get("partner"));

        ad.recordImpression(new View(RuntimeEnvironment.getApplication()));
        AppTests.await(() -> reported("/api/ad/report/show", ad.getId()));
        // second price 150: (0.5 × (350 − 150) + 150) / 1 = 250
        ad.onBiddingSuccess(150);
        assertEquals(250, ad.getBiddingResult());
        AppTests.await(() -> reported("/api/ad/report/win", "price=250"));
    }

    @Test
    public void theAdsServersErrorsReachTheCallbackWithTheEnginesCodes() {
        ControlConfig config = new ControlConfig.Builder().setPosId("reader_feed").build();
        LocalServer.setAdReply("500");
        // An HTTP 500 reply reaches the callback with 500 as its code, followed by a message.
        assertTrue(((String) loadFeed("yy", config)).startsWith("500 "));
        LocalServer.setAdReply("empty");
        // An empty reply cannot be parsed into an object and gives the engine's code -100812.
        assertEquals("-100812 json to object is null", loadFeed("yy", config));
    }

    @Test
    public void aLeadAdLoadsOpensItsLinkAndReportsItsView() {
        String lead = "{\"id\":\"lead-1\",\"title\":\"Free chapters\",\"imageUrl\":\"https://h5.ads.example/lead.png\","
                + "\"landingUrl\":\"https://h5.ads.example/lead/1\",\"priority\":1}";
        // The lead ads come from the config's extra, a JSON array, not from the server.
        ControlConfig config = new ControlConfig.Builder().setPosId("shelf_feed")
                .setExtra(new AdExtra("[" + lead + "]")).build();
        @SuppressWarnings("unchecked")
        List<ApiBaseResponse> ads = (List<ApiBaseResponse>) loadFeed("lad", config);
        LocalFeedAd ad = (LocalFeedAd) ads.get(0);
        assertEquals("lead-1", ad.getId());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Showing the lead ad opens its landing url in the app's WebViewActivity.
        ad.show(activity, 0);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.ads.example/lead/1", opened.getStringExtra("url"));

        ad.recordImpression(new View(activity));
        // the "ad_show" event, still in StatManager's batch or already sent
        AppTests.await(() -> statEvents().contains("\"ad_show\"") && statEvents().contains("lead-1")
                || LocalServer.requests().stream().anyMatch(r -> (r.params + r.body).contains("lead-1")));

        // Replacing the priority with an expireTime of 1 makes the loader refuse the ad with code
        // 3, as the assertion shows.
        String expired = lead.replace("\"priority\":1", "\"expireTime\":1");
        config = new ControlConfig.Builder().setPosId("shelf_feed").setExtra(new AdExtra(expired)).build();
        assertEquals("3 local ad expired", loadFeed("lad", config));
    }
}
