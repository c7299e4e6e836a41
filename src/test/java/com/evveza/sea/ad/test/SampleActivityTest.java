/*
 * Drives the ad test console, SampleActivity, through its spinner and buttons. Choosing a network
 * decides whether a partner exists and so whether loading is possible. A custom config applies the
 * place id typed in, and each load button renders its ad into the shared ad group. Back closes the
 * shown ad before anything else. The system property makes spinners behave as on a device, and it
 * is cleared after the class.
 */
package com.evveza.sea.ad.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.partner.admobs.AdMobPartner;
import com.evveza.sea.ad.partner.base.views.splash.YYSplashContainer;
import com.evveza.server.LocalServer;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class SampleActivityTest {

    // A spinner picks its first item when it is laid out, as on a device, not at setSelection.
    private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

    @BeforeClass
    public static void server() {
        LocalServer.start();
        // Set before any activity is built, so every spinner in these tests uses the real
        // selection behaviour.
        System.setProperty(REAL_SPINNER, "true");
    }

    @AfterClass
    public static void spinners() {
        System.clearProperty(REAL_SPINNER);
    }

    private static void select(Spinner spinner, int position) {
        // Calls the spinner's listener directly with the position as both position and id and no
        // clicked view, as a user choice would.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /**
     * Depth-first search of the view tree that returns the first view of the type, checking each
     * child before its descendants; null when there is none.
     */
    private static View find(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return child;
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theConsoleLoadsABannerThroughTheChosenPartner() {
        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class).setup().get();
        Spinner cp = activity.findViewById(R.id.yy_test_spinner_cp);

        // TopOn has no partner here: the buttons refuse to load
        select(cp, 2);
        ShadowLooper.idleMainLooper();
        assertEquals("topon", activity.selectedCpCode);
        assertNull(activity.adPartner);

        select(cp, 0);
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.yy_test_edit_place_id)).setText("unit-console-banner");
        // Applying the custom config picks the partner of the chosen network, AdMob at item 0, and
        // the place id just typed.
        activity.findViewById(R.id.yy_test_custom_config).performClick();
        assertTrue(activity.adPartner instanceof AdMobPartner);
        assertEquals("unit-console-banner", activity.adConfig.placeId);

        activity.findViewById(R.id.yy_test_mix_banner_module_ad).performClick();
        ViewGroup adGroup = activity.findViewById(R.id.yy_test_mix_ad_view_group);
        AppTests.await(() -> find(adGroup, AdView.class) != null);
        // The ad group's root becomes visible while an ad is shown.
        assertEquals(View.VISIBLE, activity.<View>findViewById(R.id.yy_test_mix_ad_view_group_root).getVisibility());

        // Back closes the ad first
        activity.onBackPressed();
        assertEquals(0, adGroup.getChildCount());
        assertEquals(View.GONE, activity.<View>findViewById(R.id.yy_test_mix_ad_view_group_root).getVisibility());

        // a native (self-rendered) feed ad is drawn in the partner's native view
        activity.findViewById(R.id.yy_test_mix_feed_ad).performClick();
        AppTests.await(() -> find(adGroup, NativeAdView.class) != null);

        // the splash: the partner's splash view, the ad rendered into its container
        activity.onBackPressed();
        activity.findViewById(R.id.yy_test_mix_splash_ad).performClick();
        AppTests.await(() -> {
            View splash = find(adGroup, YYSplashContainer.class);
            // The splash is found only when the partner's splash container holds the rendered
            // native ad view.
            return splash != null && find((ViewGroup) splash, NativeAdView.class) != null;
        });
    }
}
