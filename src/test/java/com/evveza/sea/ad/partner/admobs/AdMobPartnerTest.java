/*
 * Robolectric test that drives the AdMob partner through the app's ad SDK, against a local server.
 * It requests a banner and records the order of the TemplateResponse callbacks. It then shows the
 * loaded ad in a container of a live activity and checks that show and click events reach the bind
 * listener. The one-element array and the lists let anonymous callbacks hand results back, since
 * they cannot assign local variables, and AppTests.await polls until the asynchronous callbacks
 * arrive.
 */
package com.evveza.sea.ad.partner.admobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.response.template.BaseTemplateAd;
import com.evveza.sea.ad.base.response.template.TemplateAd;
import com.evveza.sea.ad.base.response.template.TemplateResponse;
import com.evveza.sea.ad.partner.base.AdPartner;
import com.evveza.server.LocalServer;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
    public void aBannerLoadEndsInTemplateSuccessAndItsClickReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPartner partner = AdSdk.getPartner().createPartner("admob", "");
        List<String> calls = new ArrayList<>();
        TemplateAd[] loaded = {null};
        // Each overridden hook records its call and then calls super, so the base flow is kept;
        // any load error fails the test at once.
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
        // Waits until onLoaded hands over the ad.
        AppTests.await(() -> loaded[0] != null);
        // Checks the exact order: reportSuccess comes before onTemplateSuccess, with nothing else
        // recorded.
        assertEquals(List.of("reportSuccess", "onTemplateSuccess"), calls);

        // shown as a host shows it: its view in the host's container, with the listener
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        List<String> events = new ArrayList<>();
        // The container is bound before create, the order a host uses.
        loaded[0].bindContainer(container);
        loaded[0].create(activity, view -> {
            // The view joins the host container inside the create callback, before the listener is
            // set.
            view.addToParent(container);
            view.setBindListener(new AdBindInfo() {
                @Override public void onError(int code, String message) { events.add("error"); }
                @Override public void onShow(AdCallbackData adInfo) { events.add("show"); }
                @Override public void onClick(AdCallbackData adInfo) { events.add("click"); }
                @Override public void onClose(AdCallbackData adInfo) { events.add("close"); }
            });
        });
        // The show event arrives asynchronously once the ad is on screen.
        AppTests.await(() -> events.contains("show"));
        View adView = loaded[0].getAdView(activity);
        assertTrue(adView instanceof AdView);
        // Only true because the container was set as the activity's content view.
        assertTrue(adView.isAttachedToWindow());

        // The click is delivered synchronously, so the list must hold show then click, with no
        // error or close.
        adView.performClick();
        assertEquals(List.of("show", "click"), events);
    }
}
