/*
 * Robolectric tests of NewLoginActivity, opened by its login route, against LocalServer. Each test
 * starts clean, with the click guard reset and no cached personal info. googleLogin() taps
 * ll_login_google, hands back a picker result with an id and the display name "Ann", and waits for
 * the action 119 request carrying that id. The tests then check which account the store holds, the
 * me tab, the cloud shelf, and the abandon page for a cancelled account.
 */
package com.evveza.adreader.ui.user.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.CloudyBookShelfActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.adreader.view.dlg.AbandonAccountDialog;
import com.evveza.server.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

import personaldata.PersonalInfo;

/**
 * The login screen, opened by its route, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Before
    public void setUp() throws Exception {
        AppTests.cleanStart();
        AppTests.resetClickGuard();
        // Clears the personal info one test sets, so it does not reach the next.
        CacheManager.getInstance().setPersonalInfo(null);
    }

    /** The personal page's login entry: the route, as AppUtil2.openUrl sends it, opens the login screen. */
    private static NewLoginActivity openByRoute() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtil2.openUrl(host, ReaderConstants.ROUTE_LOGIN_WELFARE, "", "");
        Intent route = shadowOf(host).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(route, 0).activityInfo.name);
        return Robolectric.buildActivity(NewLoginActivity.class, route).setup().get();
    }

    /** Taps Google and hands back the account the picker would: the login goes through 119. */
    private static NewLoginActivity googleLogin(String googleId) throws Exception {
        NewLoginActivity activity = openByRoute();
        // Reset again here, since a single test may log in more than once.
        AppTests.resetClickGuard();
        activity.findViewById(R.id.ll_login_google).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Counting before the result lets the wait spot a new 119 request even when earlier logins
        // in the run already sent some.
        int sent = LocalServer.requests("/action/119").size();
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("id", googleId).putExtra("displayName", "Ann"));
        AppTests.await(() -> LocalServer.requests("/action/119").size() > sent);
        List<LocalServer.Request> logins = LocalServer.requests("/action/119");
        assertEquals(googleId, logins.get(logins.size() - 1).params.get("googleUserId"));
        return activity;
    }

    @Test
    public void googleLoginSwitchesToTheGoogleUsersAccount() throws Exception {
        // A random id gives each run a user the server has not seen.
        String googleId = "g-" + UUID.randomUUID();
        // the Google user's account, made by a first login (on another device)
        AppTests.newAccount();
        String googleAccount = AppSettingsStore.getUserId();
        // Logging in from a fresh account ties googleId to that account. The second login, from a
        // new guest, must then switch to it.
        NewLoginActivity first = googleLogin(googleId);
        AppTests.await(first::isFinishing);

        AppTests.newAccount();
        String guest = AppSettingsStore.getUserId();
        assertFalse(AppSettingsStore.isUserLoggedIn());
        NewLoginActivity activity = googleLogin(googleId);
        AppTests.await(activity::isFinishing);
        assertNotEquals(guest, AppSettingsStore.getUserId());
        assertEquals(googleAccount, AppSettingsStore.getUserId());
        assertTrue(AppSettingsStore.isUserLoggedIn());
    }

    @Test
    public void afterALoginTheMeTabShowsTheAccountWithoutLeavingIt() throws Exception {
        AppTests.newAccount();
        // MainActivity is built from a plain intent and moved to the me tab, which must first show
        // its login prompt.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main.get().switchTab(MainActivity.TAB_UCENTER);
        View me = main.get().findViewById(R.id.main_tab_ucenter);
        AppTests.await(() -> me.findViewById(R.id.person_goto_login_tv).getVisibility() == View.VISIBLE);

        // googleLogin runs once, when the method reference is made; await then only polls that
        // activity's isFinishing.
        AppTests.await(googleLogin("g-" + UUID.randomUUID())::isFinishing);
        // The tab picks up "Ann", the display name handed back by the picker, while the test stays
        // on it.
        AppTests.await(() -> "Ann".equals(((TextView) me.findViewById(R.id.person_login_u_name)).getText().toString()));
        assertEquals(View.GONE, me.findViewById(R.id.person_goto_login_tv).getVisibility());

        // back on the main screen, the shelf opens the account's cloud shelf with its books
        main.pause().resume();
        // Started intents are drained until the one for CloudyBookShelfActivity. Running out
        // leaves next null and fails the check.
        Intent next;
        do {
            next = shadowOf(main.get()).getNextStartedActivity();
        } while (next != null && !CloudyBookShelfActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        RecyclerView cloudy = Robolectric.buildActivity(CloudyBookShelfActivity.class, next).setup().get()
                .findViewById(R.id.cloudy_shelf_list);
        // The shelf list fills from the server, so its item count is polled.
        AppTests.await(() -> cloudy.getAdapter().getItemCount() > 0);
        main.pause().stop().destroy();
    }

    @Test
    public void cancelledAccountOffersTheAbandonPage() throws Exception {
        String googleId = "g-" + UUID.randomUUID();
        AppTests.newAccount();
        String cancelled = AppSettingsStore.getUserId();
        AppTests.await(googleLogin(googleId)::isFinishing);
        // The account the first login tied to googleId is marked cancelled on the server. The
        // cached personal info then supplies the cancel page URL, built from the server base held
        // in the LocalServer.PROPERTY system property.
        LocalServer.cancelAccount(cancelled);
        // the personal page (action 58) was shown before its login entry
        PersonalInfo info = new PersonalInfo();
        info.urls = new PersonalInfo.Urls();
        info.urls.accountCancelUrl = System.getProperty(LocalServer.PROPERTY) + "/h5/accountCancel";
        CacheManager.getInstance().setPersonalInfo(info);

        AppTests.newAccount();
        String guest = AppSettingsStore.getUserId();
        NewLoginActivity activity = googleLogin(googleId);
        // Logging in to the cancelled account must neither finish nor switch accounts: the dialog
        // appears and the guest id stays. Confirming opens WebViewActivity at the cancel URL, with
        // ?abandonUserId= and the cancelled id appended.
        AppTests.await(() -> activity.getSupportFragmentManager().findFragmentByTag(AbandonAccountDialog.TAG) != null);
        assertFalse(activity.isFinishing());
        assertEquals(guest, AppSettingsStore.getUserId());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AbandonAccountDialog.TAG);
        dialog.requireView().findViewById(R.id.shelf_dialog_confirm).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(info.urls.accountCancelUrl + "?abandonUserId=" + cancelled,
                page.getStringExtra("url"));
    }

    @Test
    public void facebookWithoutTheAppShowsTheInstallTip() throws Exception {
        // No app for this button is installed in the test package manager, so the tap only toasts
        // install_facebook_tips and starts nothing. Idling the main looper lets the toast post.
        NewLoginActivity activity = openByRoute();
        activity.findViewById(R.id.ll_login_facebook).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.install_facebook_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
