package com.evveza.sea.ad.reader.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evveza.sea.ad.base.config.AdSlotConfig;
import com.evveza.sea.ad.base.handle.AdLoadRequest;
import com.evveza.sea.ad.base.manager.AdLoadCallback;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.bean.read.AdRequestConfig;
import com.evveza.sea.ad.partner.admobs.template.banner.AdmobBannerAd;
import com.evveza.sea.ad.reader.manager.read.pool.ReadPoolManager;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adconfig.RewardResult;

@RunWith(RobolectricTestRunner.class)
public class ReadPoolManagerTest {

    private AdmobBannerAd bid(Context context, int price) {
        AdSlotConfig slot = new AdSlotConfig();
        slot.networkCp = "admob";
        slot.placeId = "p" + price;
        slot.bidding = true;
        slot.insurePrice = 100;
        RewardResult request = new RewardResult.Builder(new AdRequestConfig(15, slot), 15, 63, "r" + price, 690, 338).build();
        AdmobBannerAd ad = new AdmobBannerAd(new AdView(context), request);
        ad.getInfo().setBidPrice(price);
        return ad;
    }

    @Test
    public void priceFloorDropsTheLowBidAndTheReadingPageGetsTheNext() {
        Context context = RuntimeEnvironment.getApplication();
        ReadPoolManager pool = new ReadPoolManager();
        AdmobBannerAd low = bid(context, 50);
        AdmobBannerAd high = bid(context, 150);
        pool.filterAds(Arrays.asList(low, high));
        // under the floor: reported as a loss at the floor, not pooled
        assertEquals(0, low.getInfo().getAdExtra().bidReason);
        assertEquals(1, pool.getCountByType(15));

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
        ShadowLooper.idleMainLooper();
        assertEquals(1, shown.size());
        assertSame(high, shown.get(0));
        assertEquals(402, high.getStatus());
        assertEquals(0, pool.getCountByType(15));
    }
}
