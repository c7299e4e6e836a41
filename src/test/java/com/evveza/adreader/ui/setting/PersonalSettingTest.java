/*
 * Robolectric tests of PersonalSettingActivity against LocalServer on a 360x1000 dp screen. Each
 * test starts from a new account with the click guard reset. open() starts the settings from a
 * bare launcher with its three page URLs, then builds the activity from the started intent. One
 * test logs out; the other switches teen mode on and then off through the same row, checking the
 * server actions and restricted mode.
 */
package com.evveza.adreader.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.teenager.TeenagerActivity;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.server.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

/** The settings screen against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class, qualifiers = "w360dp-h1000dp")
public class PersonalSettingTest {

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Before
    public void account() throws Exception {
        AppTests.newAccount();
        // Clears the shared last-click times so taps from earlier tests do not count against this
        // one's.
        AppTests.resetClickGuard();
    }

    /** Opens the settings as the personal page does, from a launcher screen. */
    private static PersonalSettingActivity open(Activity launcher) {
        PersonalSettingActivity.start(launcher, "https://h5.reader.example/h5/accountCancel",
                "https://h5.reader.example/h5/accountManage", "https://h5.reader.example/h5/about", 0);
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(PersonalSettingActivity.class, intent).setup().get();
    }

    @Test
    public void logoutFinishesTheScreenAndLeavesTheAccount() {
        // Set before opening; the end of the test checks that logging out clears it.
        AppSettingsStore.setAccountFlag(1);
        String userId = AppSettingsStore.getUserId();
        PersonalSettingActivity activity = open(Robolectric.buildActivity(Activity.class).setup().get());
        View logout = activity.findViewById(R.id.tv_setting_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        AppTests.await(activity::isFinishing);

        List<LocalServer.Request> sent = LocalServer.requests("/action/123");
        // The last action 123 request carries the account being left, and afterwards the store
        // holds a different user id.
        assertEquals(userId, sent.get(sent.size() - 1).params.get("userId"));
        assertNotEquals(userId, AppSettingsStore.getUserId());
        assertFalse(AppSettingsStore.isAccountFlagSet());
    }

    /** Switches teen mode from the settings' row 10 with the password; the settings close. */
    private static TeenagerActivity switchTeenMode() throws Exception {
        // Reset again, because one test runs this helper twice and each run taps a settings row.
        AppTests.resetClickGuard();
        PersonalSettingActivity activity = open(Robolectric.buildActivity(Activity.class).setup().get());
        RecyclerView rows = activity.findViewById(R.id.setting_recyclerview);
        // There are twelve rows, and position 9, the tenth row, opens TeenagerActivity.
        assertEquals(12, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(9).itemView.performClick();
        Intent teen = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TeenagerActivity.class.getName(), teen.getComponent().getClassName());

        TeenagerActivity teenager = Robolectric.buildActivity(TeenagerActivity.class, teen).setup().get();
        ((EditText) teenager.findViewById(R.id.teen_password)).setText("1234");
        // The same password "1234" serves both directions. Tapping the switch sends it, and the
        // settings screen finishes.
        teenager.findViewById(R.id.teen_switch).performClick();
        AppTests.await(activity::isFinishing);
        return teenager;
    }

    @Test
    public void teenModeOnClosesTheSettingsAndRestrictsUntilItIsOff() throws Exception {
        // Restricted mode is off at first. The first switch sends action 11 and turns it on; the
        // second sends action 12 and turns it off, each with the typed password.
        assertFalse(AppUtil2.isRestrictedMode());
        assertTrue(switchTeenMode().isFinishing());
        List<LocalServer.Request> sent = LocalServer.requests("/action/11");
        assertEquals("1234", sent.get(sent.size() - 1).params.get("password"));
        assertTrue(AppUtil2.isRestrictedMode());

        switchTeenMode();
        sent = LocalServer.requests("/action/12");
        assertEquals("1234", sent.get(sent.size() - 1).params.get("password"));
        assertFalse(AppUtil2.isRestrictedMode());
    }
}
