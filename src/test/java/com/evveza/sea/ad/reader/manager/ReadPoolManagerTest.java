/*
 * Tests ReadPoolManager's bidding handling for ads of the ads server partner "yy". Ads are loaded
 * through the partner registry and wrapped as ApiTemplateAd with a bidding slot. They go into a
 * fresh pool through filterAds and are served through request for position 15. One test checks the
 * loss and win reports the local server receives for each ad id and price. The other checks that a
 * frequency key of type 0 is served from the common pool.
 */
package com.evveza.sea.ad.reader.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evveza.adreader.AppTests;
import com.evveza.sea.ad.base.config.AdSlotConfig;
import com.evveza.sea.ad.base.handle.AdLoadRequest;
import com.evveza.sea.ad.base.manager.AdLoadCallback;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.bean.read.AdRequestConfig;
import com.evveza.sea.ad.partner.base.ApiTemplateAd;
import com.evveza.sea.ad.reader.manager.read.pool.ReadPoolManager;
import com.evveza.sea.ad.reader.manager.read.pool.frequency.FrequencyLimiter;
import com.evveza.sea.api.ApiManager;
import com.evveza.sea.api.control.ControlConfig;
import com.evveza.sea.api.response.basics.base.ApiBaseResponse;
import com.evveza.server.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import adcallback.VideoResponse;
import adconfig.RewardResult;

@RunWith(RobolectricTestRunner.class)
public class ReadPoolManagerTest {

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    /** A request of the reading page's bidding slot of the network, with its price floor. */
    private static RewardResult biddingRequest(String cp, int floor) {
        AdSlotConfig slot = new AdSlotConfig();
        slot.networkCp = cp;
        slot.placeId = cp + floor;
        slot.bidding = true;
        slot.insurePrice = floor;
        return new RewardResult.Builder(new AdRequestConfig(15, slot), 15, 63, "r" + floor, 690, 338).build();
    }

    /**
     * True when any request to the path carries the ad id, and, if a price is given, exactly that
     * price; a null price matches any price.
     */
    private static boolean reported(String path, String id, String price) {
        return LocalServer.requests(path).stream().anyMatch(r -> id.equals(r.params.get("id"))
                && (price == null || price.equals(r.params.get("price"))));
    }

    /** The ads the pool serves an ad page (position 15); a failed request fails the test. */
    private static List<AdRenderItem> request(ReadPoolManager pool, Context context) {
        List<AdRenderItem> shown = new ArrayList<>();
        pool.request(new AdLoadRequest(context, 15, "read", false), new AdLoadCallback<AdRenderItem>() {
            @Override
            public void onLoaded(List<AdRenderItem> ads) {
                shown.addAll(ads);
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        return shown;
    }

    /** The ads server's feed ads, with the bids it gives them (400, 300, ...). */
    private static List<ApiBaseResponse> load(Context context, int count) {
        List<ApiBaseResponse> loaded = new ArrayList<>();
        ControlConfig control = new ControlConfig.Builder().setPosId("reader_feed").setMinPrice(100)
                .setExtras(Map.of("count", String.valueOf(count))).build();
        ApiManager.getPartnerRegistry().get("yy").loadFeed(context, control, new VideoResponse() {
            @Override
            public void onAdLoaded(List<ApiBaseResponse> ads) {
                loaded.addAll(ads);
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        });
        AppTests.await(() -> loaded.size() == count);
        return loaded;
    }

    @Test
    public void theAdsServersBidsReportALossUnderTheFloorAndAWinWhenShown() {
        Context context = RuntimeEnvironment.getApplication();
        List<ApiBaseResponse> loaded = load(context, 2);
        // bids 400 and 300; the second one's slot has a floor of 350
        ApiTemplateAd high = new ApiTemplateAd(loaded.get(0), biddingRequest("yy", 100), "yy");
        ApiTemplateAd low = new ApiTemplateAd(loaded.get(1), biddingRequest("yy", 350), "yy");
        String highId = loaded.get(0).getId();
        String lowId = loaded.get(1).getId();
        ReadPoolManager pool = new ReadPoolManager();
        // The low ad goes in first, so serving the high ad first below comes from the bids, not
        // from insertion order.
        pool.filterAds(Arrays.asList(low, high));
        // The loss report for the low ad carries its slot's floor, 350, as the price.
        AppTests.await(() -> reported("/api/ad/report/loss", lowId, "350"));

        List<AdRenderItem> shown = request(pool, context);
        AppTests.await(() -> reported("/api/ad/report/win", highId, null));
        assertSame(high, shown.get(0));
        // Each ad gets only its own report: no win for the low ad and no loss for the high ad.
        assertFalse(reported("/api/ad/report/win", lowId, null) || reported("/api/ad/report/loss", highId, null));
    }

    @Test
    public void anAdOfASharedFrequencyKeyIsServedFromTheCommonPool() {
        Context context = RuntimeEnvironment.getApplication();
        // type 0: the key's ads are shared, neither insert-only nor banner-only
        FrequencyLimiter.getInstance().setRule(9, 0, 0);
        AdSlotConfig slot = new AdSlotConfig();
        slot.networkCp = "yy";
        slot.placeId = "yy9";
        slot.frequencyKey = 9;
        ApiTemplateAd ad = new ApiTemplateAd(load(context, 1).get(0),
                new RewardResult.Builder(new AdRequestConfig(15, slot), 15, 63, "r9", 690, 338).build(), "yy");
        ReadPoolManager pool = new ReadPoolManager();
        pool.filterAds(List.of(ad));
        assertSame(ad, request(pool, context).get(0));
    }
}
