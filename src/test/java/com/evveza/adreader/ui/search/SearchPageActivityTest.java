/*
 * Robolectric tests of the search screen against LocalServer, which is started once for the class
 * and stopped after it. Before each test a new account is made and the main looper clock is moved
 * on. open() then launches SearchPageActivity through its own launch helper, so the activity gets
 * the real intent. Tests type into search_et or click search_tv and list rows, poll with await
 * until adapters fill from server replies, then check the requests LocalServer recorded and the
 * history written to DefaultKV and AppSettingsStore.
 */
package com.evveza.adreader.ui.search;

import static com.evveza.adreader.AppTests.await;
import com.evveza.adreader.AppTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.search.result.SearchResultFragment;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;
import com.evveza.server.LocalServer;

import java.util.concurrent.TimeUnit;

import bean.SearchHistory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class SearchPageActivityTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    /** Test runs share ClickUtil's last click times: each test starts an hour later than the last. */
    private static int run;

    @Before
    public void laterThanTheLastTest() {
        AppTests.newAccount();
        ShadowLooper.idleMainLooper(++run, TimeUnit.HOURS);
    }

    /**
     * Builds a bare launcher activity and lets SearchPageActivity's launch helper start the search
     * page from it. It asserts that the started intent targets SearchPageActivity, then builds the
     * activity from that same intent, so key and trace arrive as the helper packed them.
     */
    private static SearchPageActivity open(String key, String trace) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        SearchPageActivity.Companion.launch(launcher, key, trace);
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(SearchPageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchPageActivity.class, intent).setup().get();
    }

    /**
     * Returns 0 while the list has no adapter yet, so await can keep polling. The view itself must
     * exist, so callers that may run before it is inflated check for null first.
     */
    private static int count(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void launchPutsTheKeyInTheInputAndShowsTheServersHotWordsAndRank() throws Exception {
        SearchPageActivity activity = open("abc", "t");
        EditText input = activity.findViewById(R.id.search_et);
        assertEquals("abc", input.getText().toString());

        await(() -> count(activity, R.id.hot_search_rank_rv) > 0);
        // 4 hot books, the rank card lists all 6 catalog books under its header and above its footer
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hot_search_rv).getVisibility());
        assertEquals(4, count(activity, R.id.hot_search_rv));
        assertEquals(6 + 2, count(activity, R.id.hot_search_rank_rv));
        assertTrue(LocalServer.requests("/action/24").size() > 0);
    }

    @Test
    public void searchShowsTheFoundBooksAndKeepsTheKeywordInBothHistories() throws Exception {
        SearchPageActivity activity = open("", "t");
        EditText input = activity.findViewById(R.id.search_et);
        // Spaces and the '&' are stripped before searching: " Lan&tern " is sent and stored as
        // "Lantern", as the request and history checks below show.
        input.setText(" Lan&tern ");
        activity.findViewById(R.id.search_tv).performClick();
        // Lets the click's posted work run, so the result fragment is in place before the tag
        // lookup.
        ShadowLooper.idleMainLooper();

        SearchResultFragment fragment = (SearchResultFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SearchResultFragment");
        assertNotNull(fragment);
        // The fragment's view and its result list appear only after the fragment is created and
        // the search reply arrives, so both are polled.
        await(() -> fragment.getView() != null && count(activity, R.id.result_rv) > 0);
        assertEquals(1, count(activity, R.id.result_rv));
        // the suggestions send the typed text with their own page size (10) on another thread, in any order
        assertTrue(LocalServer.requests("/action/23").stream().anyMatch(r -> "20".equals(r.params.get("pageSize"))
                && "Lantern".equals(r.params.get("keyword"))));

        // The page's own history is Gson JSON under HISTORY_KEY, newest first. Type 0 marks a
        // typed keyword, while a book picked from the suggestions is stored with type 1.
        String json = DefaultKV.getInstance(activity).getValue(SearchPageActivity.HISTORY_KEY, "");
        SearchHistory history = Util.Gson.fromJson(json, SearchHistory.class);
        assertEquals("Lantern", history.items.get(0).keyword);
        assertEquals(0, history.items.get(0).type);
        // AppSettingsStore keeps a second, plain keyword array, and it must hold the same keyword
        // at index 0.
        assertEquals("Lantern", AppSettingsStore.getSearchHistoryArray()[0]);
    }

    @Test
    public void theSearchRouteOpensTheSearchPage() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The route goes through the app's URL handler. Resolving the started intent through the
        // package manager proves the manifest maps it to SearchPageActivity even when the intent
        // names no class.
        AppUtil2.openUrl(launcher, "evveza://bookStore/search/", "", "x");
        ShadowLooper.idleMainLooper();
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertNotNull(intent);
        ResolveInfo info = launcher.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        assertEquals(SearchPageActivity.class.getName(), info.activityInfo.name);
    }
    @Test
    public void typingShowsSuggestionsAndPickingOneKeepsTheBookInTheHistory() throws Exception {
        SearchPageActivity activity = open("", "t");
        EditText input = activity.findViewById(R.id.search_et);
        input.setText("Starfall");
        // Typing alone, without pressing search, must swap in the suggestion fragment; idling
        // commits that swap so the tag lookup finds it.
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SearchAssociateFragment"));
        await(() -> activity.findViewById(R.id.associate_rv) != null && count(activity, R.id.associate_rv) > 0);
        assertEquals(1, count(activity, R.id.associate_rv));

        RecyclerView list = activity.findViewById(R.id.associate_rv);
        // A RecyclerView creates its rows only during layout, so the list is measured and laid out
        // at 1080x1920 to make sure row 0 exists before it is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evveza.adreader.ui.bookdetail.BookDetailActivity", next.getComponent().getClassName());
        assertEquals(90000, next.getIntExtra("bookId", 0));

        String json = DefaultKV.getInstance(activity).getValue(SearchPageActivity.HISTORY_KEY, "");
        SearchHistory history = Util.Gson.fromJson(json, SearchHistory.class);
        // The history keeps the picked book's title and id rather than the typed "Starfall", and
        // marks the entry with type 1.
        assertEquals("Starfall Academy", history.items.get(0).keyword);
        assertEquals(1, history.items.get(0).type);
        assertEquals(90000, history.items.get(0).bookId);
    }

    @Test
    public void aSortPickSearchesAgainWithItsValue() throws Exception {
        SearchPageActivity activity = open("", "t");
        EditText input = activity.findViewById(R.id.search_et);
        input.setText("a");
        activity.findViewById(R.id.search_tv).performClick();
        ShadowLooper.idleMainLooper();
        await(() -> count(activity, R.id.result_rv) > 0);
        View orderButton = activity.findViewById(R.id.result_order_tv);
        assertEquals(View.VISIBLE, orderButton.getVisibility());
        orderButton.performClick();
        android.view.ViewGroup options = activity.findViewById(R.id.order_view_group_layout);
        // There are four order options. The one at index 1 must search again with the same keyword
        // "a" and order value "2", and picking it leaves result_order_view gone.
        assertEquals(4, options.getChildCount());
        options.getChildAt(1).performClick();
        await(() -> LocalServer.requests("/action/23").stream().anyMatch(r -> "2".equals(r.params.get("order"))
                && "a".equals(r.params.get("keyword"))));
        assertEquals(View.GONE, activity.findViewById(R.id.result_order_view).getVisibility());
    }

    @Test
    public void historyKeepsTheTenNewestKeywords() throws Exception {
        SearchPageActivity activity = open("", "t");
        EditText input = activity.findViewById(R.id.search_et);
        // Eleven searches run, k0 to k10, with one second of looper time between clicks. The
        // history keeps ten, newest first, so k10 is at index 0, k1 at index 9, and k0 is dropped.
        for (int i = 0; i < 11; i++) {
            input.setText("k" + i);
            activity.findViewById(R.id.search_tv).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        String json = DefaultKV.getInstance(activity).getValue(SearchPageActivity.HISTORY_KEY, "");
        SearchHistory history = Util.Gson.fromJson(json, SearchHistory.class);
        assertEquals(10, history.items.size());
        assertEquals("k10", history.items.get(0).keyword);
        assertEquals("k1", history.items.get(9).keyword);
    }
}
