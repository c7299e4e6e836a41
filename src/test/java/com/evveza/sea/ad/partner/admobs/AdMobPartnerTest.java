package com.evveza.sea.ad.partner.admobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.response.reward.BaseRewardAd;
import com.evveza.sea.ad.base.response.reward.RewardListener;
import com.evveza.sea.ad.base.response.reward.RewardResponse;
import com.evveza.sea.ad.base.response.template.BaseTemplateAd;
import com.evveza.sea.ad.base.response.template.TemplateAd;
import com.evveza.sea.ad.base.response.template.TemplateResponse;
import com.evveza.sea.ad.partner.base.AdPartner;
import com.evveza.server.LocalServer;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import adcallback.AdCallbackData;
import adconfig.RewardResult;

@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class AdMobPartnerTest {

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Test
    public void theHubStartsMobileAdsOnceAndHasNoPartnerOfAnUnknownPlatform() {
        int before = MobileAds.getInitializeCount();
        AdPartner google = AdSdk.getPartner().createPartner("GOOGLE", "");
        assertSame(google, AdSdk.getPartner().createPartner("admob", ""));
        assertTrue(google instanceof AdMobPartner);
        assertTrue(MobileAds.getInitializeCount() - before <= 1);
        assertEquals(null, AdSdk.getPartner().createPartner("topon", ""));
    }

    @Test
    public void aBannerLoadEndsInTemplateSuccessAndItsClickReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPartner partner = AdSdk.getPartner().createPartner("admob", "");
        List<String> calls = new ArrayList<>();
        TemplateAd[] loaded = {null};
        partner.requestBanner(activity, new RewardResult(5, "unit-banner", 16, false), new TemplateResponse() {
            @Override
            public void reportSuccess(BaseTemplateAd<?> ad) {
                calls.add("reportSuccess");
                super.reportSuccess(ad);
            }

            @Override
            public void onTemplateSuccess(BaseTemplateAd<?> ad) {
                calls.add("onTemplateSuccess");
                super.onTemplateSuccess(ad);
            }

            @Override
            public void onLoadError(int code, String message, RewardResult result) {
                fail("load error " + code + " " + message);
            }

            @Override
            public void onLoaded(TemplateAd ad) {
                loaded[0] = ad;
            }
        });
        AppTests.await(() -> loaded[0] != null);
        assertEquals(List.of("reportSuccess", "onTemplateSuccess"), calls);

        // shown as a host shows it: its view in the host's container, with the listener
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<String> events = new ArrayList<>();
        loaded[0].bindContainer(container);
        loaded[0].create(activity, view -> {
            view.addToParent(container);
            view.setBindListener(new AdBindInfo() {
                @Override public void onError(int code, String message) { events.add("error"); }
                @Override public void onShow(AdCallbackData adInfo) { events.add("show"); }
                @Override public void onClick(AdCallbackData adInfo) { events.add("click"); }
                @Override public void onClose(AdCallbackData adInfo) { events.add("close"); }
            });
        });
        AppTests.await(() -> events.contains("show"));
        View adView = loaded[0].getAdView(activity);
        assertTrue(adView instanceof AdView);
        assertTrue(adView.isAttachedToWindow());

        adView.performClick();
        assertEquals(List.of("show", "click"), events);
    }

    @Test
    public void aRewardedAdReportsTheRewardWhenItIsClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPartner partner = AdSdk.getPartner().createPartner("admob", "");
        BaseRewardAd<?>[] loaded = {null};
        partner.requestRewardVideo(activity, new RewardResult(0, "unit-reward", 11, false), new RewardResponse() {
            @Override
            public void onLoadError(int code, String message, RewardResult result) {
                fail("load error " + code + " " + message);
            }

            @Override
            public void onLoaded(BaseRewardAd<?> ad) {
                loaded[0] = ad;
            }
        });
        AppTests.await(() -> loaded[0] != null);

        List<String> events = new ArrayList<>();
        loaded[0].show(activity, new RewardListener() {
            @Override public void onShow(AdCallbackData adInfo) { events.add("show"); }
            @Override public void onClick(AdCallbackData adInfo) { events.add("click"); }
            @Override public void onClose(AdCallbackData adInfo) { events.add("close"); }
            @Override public void onReward() { events.add("reward"); }
            @Override public void onPlayError(int code, String message) { events.add("playError"); }
            @Override public void onError(int code, String message) { events.add("error"); }
        });
        AppTests.await(() -> events.contains("show"));
        assertTrue(!loaded[0].isRewarded());

        ShadowDialog.getLatestDialog().dismiss();
        AppTests.await(() -> events.contains("close"));
        assertEquals(List.of("show", "reward", "close"), events);
        assertTrue(loaded[0].isRewarded());
    }
}
