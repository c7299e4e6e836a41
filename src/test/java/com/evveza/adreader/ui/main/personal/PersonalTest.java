/*
 * Checks the personal tab of MainActivity under Robolectric against a local server, with
 * AppTests.newAccount run before each test. openTab builds and resumes the main activity and
 * switches to the personal tab, and text() then reads TextViews from the PersonalFragment in that
 * tab. Server state such as a VIP end date or a coin count is set before openTab, so the tab's
 * first load already shows it. Taps that leave the screen are checked through the started-intent
 * queue, and nextStarted drains that queue until an intent resolves to the wanted activity.
 * Several tests then build that activity themselves from the intent.
 */
package com.evveza.adreader.ui.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.MatrixListActivity;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.event.JSMessageEvent;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookstore.BookStoreFragment;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.ui.user.account.AccountManagerActivity;
import com.evveza.adreader.ui.user.login2.NewLoginActivity;
import com.evveza.adreader.ui.user.user.UserReadPrefActivity;
import com.evveza.adreader.view.PersonListCellView;
import com.evveza.adreader.view.banner.BannerIndicator;
import com.evveza.server.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import model.BookStoreBook;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The personal tab inside a started MainActivity: the user, the VIP card, the recommendations,
 * night mode and the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * Null until openTab runs, so finish tears down only a controller that was built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Before
    public void newAccount() throws Exception {
        AppTests.resetClickGuard();
        // Each test starts from the account this creates, so values based on the user id are read
        // only after it.
        AppTests.newAccount();
    }

    @After
    public void finish() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private void openTab() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        // Switches tabs through the activity's own method rather than by clicking a tab.
        main.switchTab(MainActivity.TAB_UCENTER);
    }

    private PersonalFragment page() {
        // The cast throws ClassCastException if the container holds another fragment type.
        return (PersonalFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_tab_ucenter);
    }

    private String text(int id) {
        return ((TextView) page().requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void aGuestSeesTheTouristNameAndTheLoginEntry() {
        openTab();
        // A guest's name is the tourist string followed directly by the user id.
        String expected = main.getString(R.string.tourist) + AppSettingsStore.getUserId();
        AppTests.await(() -> expected.equals(text(R.id.person_login_u_name)));
        assertEquals("点击登录", text(R.id.person_goto_login_tv));
        assertEquals(main.getString(R.string.vip_open), text(R.id.vip_opt_tv));
    }

    @Test
    public void aVipSeesTheCardWithItsEndDate() {
        Calendar end = Calendar.getInstance();
        // An end date 30 days ahead, so the account is a VIP now.
        end.add(Calendar.DAY_OF_MONTH, 30);
        LocalServer.setVip(AppSettingsStore.getUserId(), end.getTime());
        openTab();
        // Formatted as year-month-day with a fixed locale, so the digits do not depend on the
        // default locale.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end.getTime());
        AppTests.await(() -> (day + " 会员到期").equals(text(R.id.vip_detail_tv)));
        assertEquals(main.getString(R.string.vip_renew), text(R.id.vip_opt_tv));
    }

    /** The next started activity the app's VIEW filters give to cls. */
    private Intent nextStarted(Class<?> cls) {
        // Intents are taken off the queue one at a time, and any that resolve elsewhere are
        // discarded, so a later call cannot see them.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            ResolveInfo to = main.getPackageManager().resolveActivity(i, 0);
            if (to != null && cls.getName().equals(to.activityInfo.name)) return i;
        }
        // Fails once the queue is empty without a match.
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }

    @Test
    public void aGuestWithCoinsSeesTheCoinRowAndTheTreasureBoxWhichAsksForTheLogin() {
        LocalServer.setCoins(AppSettingsStore.getUserId(), 345);
        openTab();
        AppTests.await(() -> "345".equals(text(R.id.person_user_gold)));
        View box = page().requireView().findViewById(R.id.rl_treasure_box);
        assertEquals(View.VISIBLE, page().requireView().findViewById(R.id.account_group).getVisibility());
        assertEquals(View.VISIBLE, box.getVisibility());

        // a guest's tap asks the main screen for the login, with the box's trace
        box.performClick();
        // Running the posted work records the login activity's start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("33-12-2", nextStarted(NewLoginActivity.class).getStringExtra("trace"));
    }

    @Test
    public void aNewReadingSexOpensTheStoreAnewOnItsChannel() {
        openTab();
        main.switchTab(MainActivity.TAB_BOOK_STORE);
        // The store first shows channel 1, before the reading preference changes.
        AppTests.await(() -> storeChannel() == 1);
        main.switchTab(MainActivity.TAB_UCENTER);
        AppTests.await(() -> page().requireView().findViewById(R.id.person_goto_login_tv).getVisibility() == View.VISIBLE);
        page().requireView().findViewById(R.id.read_preference_tv).performClick();
        // The started intent is taken and the preference screen is built by hand, since
        // Robolectric does not launch started activities.
        UserReadPrefActivity pref = Robolectric.buildActivity(UserReadPrefActivity.class,
                nextStarted(UserReadPrefActivity.class)).setup().get();
        pref.findViewById(R.id.chose_sex_girl_img).performClick();
        pref.findViewById(R.id.tv_base_save).performClick();
        // Saving ends the preference screen, and the test waits until it is finishing.
        AppTests.await(pref::isFinishing);

        main.switchTab(MainActivity.TAB_BOOK_STORE);
        // After girl is chosen, the store shows channel 2 the next time its tab is shown.
        AppTests.await(() -> storeChannel() == 2);
    }

    /** The channel the store tab shows; 0 before its page came. */
    private int storeChannel() {
        BookStoreFragment store = (BookStoreFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.main_tab_book_store);
        // Reads chanId from the page fragment's arguments; requireArguments throws if the page has
        // none.
        return store == null || store.getCurrentPage() == null ? 0
                : store.getCurrentPage().requireArguments().getInt("chanId");
    }

    @Test
    public void theRecommendationBlocksMoreListsItsBooksEachOpeningItsDetail() {
        openTab();
        View more = page().requireView().findViewById(R.id.person_rec_more);
        AppTests.await(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        // Read with no wait, so the click has to start the list screen at once.
        Intent list = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MatrixListActivity.class.getName(), list.getComponent().getClassName());
        MatrixListActivity matrix = Robolectric.buildActivity(MatrixListActivity.class, list).setup().get();
        // The list screen's title matches the recommendation block's title on the personal page.
        assertEquals(text(R.id.person_rec_title), ((TextView) matrix.findViewById(R.id.personal_plain_title)).getText().toString());
        ViewGroup rows = matrix.findViewById(R.id.personal_plain_rows);
        assertTrue(rows.getChildCount() > 0);
        PersonListCellView row = (PersonListCellView) rows.getChildAt(0);
        row.performClick();
        Intent detail = Shadows.shadowOf(matrix).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The query extra is "bookId=" plus the id plus a trailing "&"; for example, book 7 gives
        // "bookId=7&".
        assertEquals("bookId=" + ((BookStoreBook) row.getItem()).bookId + "&",
                detail.getStringExtra(BookDetailActivity.KEY_QUERY_PARAMS));
    }

    public static class NightEvents {
        final List<JSMessageEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(JSMessageEvent event) {
            events.add(event);
        }
    }

    @Test
    public void theNightSwitchSavesNightModeAndTellsThePages() {
        openTab();
        ReadSettingInfo before = ReadSettingsManager.getInstance().getReadSettingInfo();
        // The starting mode may be either one, with null settings counted as day; one click is
        // expected to flip it.
        boolean night = before != null && before.isNight();
        NightEvents listener = new NightEvents();
        EventBus.getDefault().register(listener);
        try {
            page().requireView().findViewById(R.id.person_cell_open_close).performClick();
        } finally {
            // Unregistered in finally, so a failing click does not leave the listener on the
            // default bus.
            EventBus.getDefault().unregister(listener);
        }
        ReadSettingInfo saved = AppSettingsStore.getReadSettingInfo();
        assertNotNull(saved);
        assertEquals(!night, saved.isNight());
        assertEquals(!night, page().isNightMode());
        // Exactly one event arrived, so the switch posts once per tap.
        assertEquals(1, listener.events.size());
        assertEquals(JSMessageEvent.JSEvent.UPDATE_NIGHT_MODE, listener.events.get(0).event);
    }

    @Test
    public void traditionalChineseConvertsThePageAndSimplifiedRestoresIt() throws Exception {
        openTab();
        View language = page().requireView().findViewById(R.id.read_default_language);
        language.performClick();
        // Waits until the night mode label shows its traditional form.
        AppTests.await(() -> "夜間模式".equals(text(R.id.night_mode_tv)));
        assertEquals("繁體中文", text(R.id.read_default_language));
        assertEquals("點擊登錄", text(R.id.person_goto_login_tv));
        // An activity built after the switch also shows traditional text, so the choice reaches
        // beyond this page.
        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        assertEquals("賬號管理", ((TextView) manager.findViewById(R.id.personal_plain_title)).getText().toString());
        AppTests.resetClickGuard();
        language.performClick();
        // The labels are back in simplified form right after the second tap, with no wait.
        assertEquals("夜间模式", text(R.id.night_mode_tv));
        assertEquals("点击登录", text(R.id.person_goto_login_tv));
    }

    @Test
    public void theBannerTurnsPastItsLastPageBackToTheFirstDot() {
        openTab();
        BannerIndicator dots = page().requireView().findViewById(R.id.person_banner_pager_bi);
        // A banner with three pages has three dots.
        AppTests.await(() -> dots.getChildCount() == 3);
        int theme = ContextCompat.getColor(main, R.color.color_theme);
        for (int turn = 1; turn <= 3; turn++) {
            // Each turn advances 3.5 seconds, and after turn k the dot at k % 3 takes the theme
            // color; turn 3 gives 3 % 3 = 0, the first dot again.
            AppTests.run(3500);
            GradientDrawable dot = (GradientDrawable) dots.getChildAt(turn % 3).getBackground();
            assertEquals("turn " + turn, theme, dot.getColor().getDefaultColor());
        }
    }

    @Test
    public void clearingTheCacheShowsItCleared() throws Exception {
        // A 4096-byte file placed in the cache directory, so that the size label ends in KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "personal_test.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        openTab();
        AppTests.await(() -> text(R.id.cache_size_tv).endsWith("KB"));
        page().requireView().findViewById(R.id.clear_cache_tv).performClick();
        // The confirmation dialog is a child fragment of the page with the tag tag_clear_data.
        AppTests.await(() -> page().getChildFragmentManager().findFragmentByTag("tag_clear_data") != null);
        DialogFragment dialog = (DialogFragment) page().getChildFragmentManager().findFragmentByTag("tag_clear_data");
        dialog.requireView().findViewById(R.id.shelf_dialog_confirm).performClick();
        AppTests.await(() -> "已清理".equals(text(R.id.cache_size_tv)));
        // Confirming also deletes the file on disk, not only the label's text.
        assertTrue(!cached.exists());
    }
}
