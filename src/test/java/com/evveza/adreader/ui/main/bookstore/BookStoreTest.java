/*
 * Drives the app's book store under Robolectric against a local server that is started once for
 * the class. Each test starts activities and records their controllers so teardown can end them,
 * then polls with AppTests.await until a page's adapter holds rows. The helpers chain from the
 * main activity to the store fragment, its current page, that page's RecyclerView and the
 * adapter's render rows, and reduce rows to type codes or book names for assertions. loadNext
 * scrolls to ask for further pages, and the link and route tests resolve the next started intent
 * through the package manager to see which screen a tap or a scheme link opens.
 */
package com.evveza.adreader.ui.main.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.ui.main.bookstore.page.BookStorePageFragment;
import com.evveza.adreader.ui.main.bookstore.second.SecondBookStoreActivity;
import com.evveza.adreader.ui.main.bookstoresingle.BookStoreSingleActivity;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.viewHolder.bookStore.BookStoreRenderObject;
import com.evveza.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import model.BookStoreBook;

/**
 * The book store tab inside a started MainActivity and the single channel screen, against the
 * local server: the boy channel (1) first, its books by the server's ranks.
 */
@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {
    /**
     * Every controller a test builds goes here, including the second activity in the single
     * channel test, so finish can tear all of them down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Set only by openStore, and store() reads it, so store() must not be called before openStore
     * within a test.
     */
    private MainActivity main;

    @BeforeClass
    public static void server() {
        // One server serves the whole class; the assertions read its recorded requests through
        // LocalServer.requests, taking the first or the last match.
        LocalServer.start();
    }

    @Before
    public void cleanStart() throws Exception {
        // Reset before every test, and again before each further tap inside the tests, so an
        // earlier click does not affect a later one.
        AppTests.resetClickGuard();
        AppTests.cleanStart();
    }

    @After
    public void finish() {
        for (ActivityController<?> controller : started) {
            // Each controller is paused, then stopped, then destroyed, in the order the activities
            // were started.
            controller.pause().stop().destroy();
        }
    }

    /** The main screen on the store tab, its first channel's first page shown. */
    private BookStorePageFragment openStore() {
        // setup() runs create, start and resume, so the tab button's view exists before it is
        // clicked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        started.add(controller);
        main = controller.get();
        main.findViewById(R.id.main_tab_btn_book_store).performClick();
        // The three conditions each guard the next: the fragment exists, it has a current page,
        // and that page has rows. rows() returns an empty list rather than failing while the list
        // or its adapter is still missing.
        AppTests.await(() -> store() != null && store().getCurrentPage() != null && !rows(store().getCurrentPage()).isEmpty());
        return store().getCurrentPage();
    }

    private BookStoreFragment store() {
        // Gives null until the store tab's fragment has been added, and also when another fragment
        // type holds that container.
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.main_tab_book_store);
        return f instanceof BookStoreFragment ? (BookStoreFragment) f : null;
    }

    private static RecyclerView list(BookStorePageFragment page) {
        return page.requireView().findViewById(R.id.store_page_list);
    }

    private static List<BookStoreRenderObject> rows(BookStorePageFragment page) {
        RecyclerView list = list(page);
        List<BookStoreRenderObject> rows = new ArrayList<>();
        // A view with no list, or a list with no adapter yet, yields an empty list, so the await
        // polls can call this before loading ends.
        if (list == null || list.getAdapter() == null) return rows;
        // The adapter's rows are copied into a new list, so a later append by the adapter does not
        // change what the caller holds.
        rows.addAll(((com.evveza.adreader.ui.main.bookstore.page.BookStoreAdapter) list.getAdapter()).getRows());
        return rows;
    }

    private static List<Integer> types(BookStorePageFragment page) {
        List<Integer> types = new ArrayList<>();
        for (BookStoreRenderObject row : rows(page)) types.add(row.type);
        return types;
    }

    private static List<String> bookNames(BookStoreRenderObject row) {
        List<String> names = new ArrayList<>();
        // Every item in the row is cast to BookStoreBook, so a row holding other item types throws
        // ClassCastException.
        for (Object item : row.items()) names.add(((BookStoreBook) item).bookName);
        return names;
    }

    /** Scrolls the list to its end, which asks for the next page, and waits for its rows. */
    private static void loadNext(BookStorePageFragment page) {
        // The row count before the scroll; the wait below ends only once there are more rows than
        // this, so a call when nothing more can load leaves the wait unmet.
        int before = rows(page).size();
        RecyclerView list = list(page);
        // Jumps to the last adapter position, then scrolls by a large offset so the list reaches
        // its bottom and the page asks for more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 10_000);
        AppTests.await(() -> rows(page).size() > before);
    }

    @Test
    public void storeTabShowsTheFirstChannelsSections() {
        BookStorePageFragment page = openStore();
        TextView firstTab = (TextView) ((android.view.ViewGroup) store().requireView()
                .findViewById(R.id.store_channel_tabs)).getChildAt(0);
        assertEquals("boy", firstTab.getText().toString());
        // banner; ranking block: tabs, first book alone, a pair; the list with its title; the feed's ranked rows
        assertEquals(List.of(0, 5, 10, 7, 2, 12, 12, 12, 22, 33, 33, 33), types(page));
        // Row 0, the banner of type 0, carries channel 1's three books in the server's order.
        assertEquals(List.of("Starfall Academy", "Iron Crown Road", "Quiet Street Murders"), bookNames(rows(page).get(0)));
        // The first /action/39 request was sent with chanId 1, which shows the page loaded the
        // first channel.
        assertEquals("1", LocalServer.requests("/action/39").get(0).params.get("chanId"));
    }

    @Test
    public void aRankTabShowsThatRanksBooksInItsBlock() {
        BookStorePageFragment page = openStore();
        RecyclerView list = list(page);
        // Position 1 holds the ranking tabs row (type 5), and its view holder exists only after
        // the list has laid it out.
        AppTests.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        android.view.ViewGroup tabs = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.store_tabs);
        assertEquals("Top rated", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        // After the third tab, Top rated, is clicked, row 2 (the single book) and row 3 (the pair)
        // are rebuilt from that rank's order.
        AppTests.await(() -> bookNames(rows(page).get(2)).equals(List.of("Quiet Street Murders")));
        assertEquals(List.of("Iron Crown Road", "Starfall Academy"), bookNames(rows(page).get(3)));
        // Checking the bound text at position 2 shows that the visible view was refreshed, not
        // only the adapter's data.
        list.scrollToPosition(2);
        AppTests.await(() -> list.findViewHolderForAdapterPosition(2) != null && "Quiet Street Murders".contentEquals(
                ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.store_book_name)).getText()));
    }

    @Test
    public void eachMoreLinkOpensTheScreenItNames() throws Exception {
        BookStorePageFragment page = openStore();
        // Page 2 is loaded first so that rows with their own links, such as the type 31 rank, are
        // in the list.
        loadNext(page);
        RecyclerView list = list(page);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < rows(page).size(); i++) {
            list.scrollToPosition(i);
            int position = i;
            AppTests.await(() -> list.findViewHolderForAdapterPosition(position) != null);
            android.view.View item = list.findViewHolderForAdapterPosition(i).itemView;
            // A type 31 row (a rank on its background) keeps its link under a different view id
            // from the other section headers.
            android.view.View more = item.findViewById(rows(page).get(i).type == 31 ? R.id.rank_with_bg_more : R.id.store_header_more);
            // Rows without a visible link are skipped, so opened lists only the rows that have
            // one, in list order.
            if (more == null || more.getVisibility() != android.view.View.VISIBLE) continue;
            AppTests.resetClickGuard();
            more.performClick();
            // The start may come from posted work; peek leaves the intent queued so that the next
            // line can take it.
            AppTests.await(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent next = shadowOf(main).getNextStartedActivity();
            // Resolving the intent gives the activity its filters route to. The regex strips the
            // package and leaves the simple class name, which is joined with the data URI.
            opened.add(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name
                    .replaceAll(".*\\.", "") + " " + next.getDataString());
        }
        // Exactly three visible links, in list order, each opening a different screen for channel
        // 1.
        assertEquals(List.of("AssembleLevelPageActivity evveza://bookStore/v4/chanList/1",
                "BookStoreSingleActivity evveza://bookStore/single/chan?chanId=1",
                "SecondBookStoreActivity evveza://bookStore/secSet?channelIds=1,2&choiceId=1"), opened);
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageThenTheEnd() {
        BookStorePageFragment page = openStore();
        loadNext(page);
        List<LocalServer.Request> asked = LocalServer.requests("/action/39");
        // The last /action/39 request asked for page 2.
        assertEquals("2", asked.get(asked.size() - 1).params.get("page"));
        // the second page appends classics (a title and a row per category), a rank on its background
        // and the rank section: its title and one row per book
        assertEquals(List.of(3, 15, 3, 15, 31, 2, 12, 12), types(page).subList(12, 20));
        // Rows 18 and 19 are the two type 12 rows of the rank section, one book each.
        assertEquals(List.of("Quiet Street Murders"), bookNames(rows(page).get(18)));
        assertEquals(List.of("Iron Crown Road"), bookNames(rows(page).get(19)));

        // the rank's recommendations (44) go on after those books, then nothing more: the end row
        loadNext(page);
        // This load reached the recommendation endpoint /action/44 instead of a further /action/39
        // page.
        assertTrue(LocalServer.requests("/action/44").size() > 0);
        assertEquals(List.of("Starfall Academy"), bookNames(rows(page).get(20)));
        loadNext(page);
        List<Integer> types = types(page);
        // Once the recommendations run out, the list ends with a row of type 100.
        assertEquals(100, (int) types.get(types.size() - 1));
    }

    @Test
    public void singleChannelRouteOpensThatChannelsPage() {
        // Built without an intent, unlike in openStore; the route supplies the next screen's
        // intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        // The link is handled as a route from the main activity, with empty strings for the last
        // two arguments.
        AppUtil2.handleSchemeJump(controller.get(), "evveza://bookStore/single/chan?chanId=2", "", "");
        // Running the main looper's posted work records any activity the route started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next;
        // Skips started intents that are not ACTION_VIEW and takes the first one that is; the
        // result is null if none is left.
        do {
            next = shadowOf(controller.get()).getNextStartedActivity();
        } while (next != null && !Intent.ACTION_VIEW.equals(next.getAction()));
        assertNotNull(next);
        assertEquals(Uri.parse("evveza://bookStore/single/chan?chanId=2"), next.getData());
        assertEquals(BookStoreSingleActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);

        // The single channel screen is launched by hand with the routed intent.
        ActivityController<BookStoreSingleActivity> single = Robolectric.buildActivity(BookStoreSingleActivity.class, next).setup();
        started.add(single);
        TextView bar = single.get().findViewById(R.id.book_store_page_bar_text);
        // With chanId 2 the bar shows "girl".
        AppTests.await(() -> "girl".contentEquals(bar.getText()));
        // The wait goes through nested fragments: the screen's fragment by its tag, then its child
        // page by the page class name, then that page's rows.
        AppTests.await(() -> {
            Fragment f = single.get().getSupportFragmentManager().findFragmentByTag("BookStoreSingleFragment");
            Fragment child = f == null ? null : f.getChildFragmentManager().findFragmentByTag(BookStorePageFragment.class.getName());
            return child != null && child.getView() != null && !rows((BookStorePageFragment) child).isEmpty();
        });
        Fragment child = single.get().getSupportFragmentManager().findFragmentByTag("BookStoreSingleFragment")
                .getChildFragmentManager().findFragmentByTag(BookStorePageFragment.class.getName());
        // Row 0 for channel 2 holds a different trio of books from channel 1's.
        assertEquals(List.of("Silk and Thunder", "The Lantern Keeper", "Letters from Lisbon"),
                bookNames(rows((BookStorePageFragment) child).get(0)));
    }

    @Test
    public void secSetRouteOpensTheLinksChannels() {
        ActivityController<SecondBookStoreActivity> second = AppTests.openLink(SecondBookStoreActivity.class,
                "evveza://bookStore/secSet?channelIds=2");
        started.add(second);
        BookStoreFragment store = (BookStoreFragment) second.get().getSupportFragmentManager()
                .findFragmentByTag("SecondBookStoreActivity");
        AppTests.await(() -> store.getCurrentPage() != null && store.getCurrentPage().getView() != null
                && !rows(store.getCurrentPage()).isEmpty());
        android.view.ViewGroup tabs = store.requireView().findViewById(R.id.store_channel_tabs);
        // There is exactly one channel tab, matching the one id in the link.
        assertEquals(1, tabs.getChildCount());
        assertEquals("girl", ((TextView) tabs.getChildAt(0)).getText().toString());
    }
}
