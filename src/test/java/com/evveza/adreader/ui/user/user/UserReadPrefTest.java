/*
 * One Robolectric test of UserReadPrefActivity, launched from a clean start with key_coin_sex
 * "boy", so it must show the boy mark. After the girl image is tapped and saved, it finishes and
 * sends action 33 with updateSex "girl". The store then reads "girl" and flags the choice as made.
 */
package com.evveza.adreader.ui.user.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.server.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The reading preference against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserReadPrefTest {

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Test
    public void savingGirlUpdatesTheAccountThroughAction33() {
        AppTests.cleanStart();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserReadPrefActivity.class)
                .putExtra("key_coin_sex", "boy");
        ActivityController<UserReadPrefActivity> controller =
                Robolectric.buildActivity(UserReadPrefActivity.class, intent).setup();
        UserReadPrefActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chose_sex_boy_icon).getVisibility());

        activity.findViewById(R.id.chose_sex_girl_img).performClick();
        activity.findViewById(R.id.tv_base_save).performClick();
        // Saving reaches the server before the screen finishes, so the test polls isFinishing
        // before reading the last action 33 request.
        AppTests.await(activity::isFinishing);

        List<LocalServer.Request> sent = LocalServer.requests("/action/33");
        assertEquals("girl", sent.get(sent.size() - 1).params.get("updateSex"));
        // the account now holds sex 1 (girl), and the store reads it back as "girl"
        assertEquals("girl", AppSettingsStore.getSexTypeName());
        assertTrue(AppSettingsStore.isSexChose());
        controller.pause().stop().destroy();
    }
}
