/*
 * These Robolectric tests open RankWithBookListActivity by its route link against the local server
 * and read the book and chip RecyclerViews through their adapters. Each test keeps its
 * ActivityController so close() can tear the activity down, settle the app and set rank 1's rows
 * back to 0. One test raises rank 1 to 27 rows, counts the first page with its footer, and follows
 * the footer's link. The other taps the chip of the first book's category, then checks the request
 * the tap sends, the narrowed rows and the screening row's name.
 */
package com.evveza.adreader.ui.main.rankList.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.ui.main.rankList.newversion.adapter.RankListAdapter;
import com.evveza.adreader.ui.main.rankList.newversion.adapter.RankMenuLabelAdapter;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.server.LocalServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import rank.RankBookList;

/**
 * The older rank list against the local server: its chips (All, then a category each) narrow the
 * rank's books to the tapped category.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRankListTest {
    /**
     * Set by open(); it stays null in a test that never opens the activity, which is why close()
     * checks it first.
     */
    private ActivityController<RankWithBookListActivity> controller;

    /**
     * The local server is started once for the whole class, before any test opens a link.
     */
    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Rank 1's rows go back to 0 after every test, since the footer test raised them to 27 and
        // the chip test expects the server's own rows.
        AppTests.settle();
        LocalServer.setRankRows(1, 0);
    }

    /**
     * Keeps the controller for close() and hands back the activity it created.
     */
    private RankWithBookListActivity open(String link) {
        controller = AppTests.openLink(RankWithBookListActivity.class, link);
        return controller.get();
    }

    /**
     * The cast assumes the old book recycler still carries a RankListAdapter; another adapter type
     * there would throw a ClassCastException.
     */
    private static RankListAdapter books(RankWithBookListActivity activity) {
        return (RankListAdapter) ((RecyclerView) activity.findViewById(R.id.rank_old_book_recycler)).getAdapter();
    }

    private static RankMenuLabelAdapter chips(RankWithBookListActivity activity) {
        return (RankMenuLabelAdapter) ((RecyclerView) activity.findViewById(R.id.rank_old_label_recycler)).getAdapter();
    }

    /** The rows after the banner and screening rows. */
    private static List<RankBookList.RankBook> bookRows(RankWithBookListActivity activity) {
        List<RankBookList.RankBook> rows = books(activity).getBooks();
        // Positions 0 and 1 are the banner and screening rows, so the books start at 2. The
        // sublist is a view over the adapter's list, and it throws if that list has fewer than two
        // rows.
        return rows.subList(2, rows.size());
    }

    @Test
    public void aRankWithMoreThanItsPageShowsTheMoreFooterWhichOpensTheWholeRank() throws Exception {
        // 27 rows is more than the 20 a page shows, so the footer that leads to the whole rank
        // must appear.
        LocalServer.setRankRows(1, 27);
        RankWithBookListActivity activity = open(ReaderConstants.ROUTE_BOOK_STORE_RANK_WITH_BOOK_LIST + "?classify=1&rankId=1");
        // More than two rows means at least one book has arrived after the banner and screening
        // rows.
        AppTests.await(() -> books(activity).getBooks() != null && books(activity).getBooks().size() > 2);
        RecyclerView list = activity.findViewById(R.id.rank_old_book_recycler);
        // The footer is the last position: with 23 items, position 22.
        int footer = books(activity).getItemCount() - 1;
        // the banner and screening rows, the page's 20 books, the footer
        assertEquals(23, books(activity).getItemCount());
        // A RecyclerView binds only the rows near its visible area, so the footer needs a scroll
        // and a wait before it has a view holder.
        list.scrollToPosition(footer);
        AppTests.await(() -> list.findViewHolderForAdapterPosition(footer) != null);
        android.view.View more = list.findViewHolderForAdapterPosition(footer).itemView;
        assertTrue(more.findViewById(R.id.item_rank_more_tv) != null);
        // The click guard is reset before the tap so that the tap reaches the footer's click
        // handler.
        AppTests.resetClickGuard();
        more.performClick();
        // The footer starts an activity rather than changing this screen. Its data string must
        // carry the same classify and rankId that opened this list.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderConstants.ROUTE_RANK_INDEX_V4 + "?classify=1&rankId=1", next.getDataString());
    }

    @Test
    public void aCategoryChipNarrowsTheBooksToIt() {
        RankWithBookListActivity activity = open(ReaderConstants.ROUTE_BOOK_STORE_RANK_WITH_BOOK_LIST + "?classify=1&rankId=1");
        // At least two chips means "All" plus one or more categories.
        AppTests.await(() -> books(activity).getBooks() != null && chips(activity).getItemCount() > 1);
        // "All" is chosen first
        assertEquals(0, chips(activity).getSelectedPosition());
        List<RankBookList.RankBook> all = bookRows(activity);
        assertFalse(all.isEmpty());

        // the category of the first book: its chip
        int category = all.get(0).categoryId;
        // The loop leaves chip at -1 if no chip's navValue matches the category. It keeps the last
        // match when there are several.
        int chip = -1;
        for (int i = 0; i < chips(activity).getItemCount(); i++) {
            if (String.valueOf(category).equals(chips(activity).getItem(i).navValue)) chip = i;
        }
        // Above 0 rules out both a missing chip and the "All" chip at position 0.
        assertTrue(chip > 0);
        RecyclerView labels = activity.findViewById(R.id.rank_old_label_recycler);
        // The label list is measured and laid out by hand at 2000 by 100 so that the chip has a
        // view holder to click.
        labels.measure(0, 0);
        labels.layout(0, 0, 2000, 100);
        labels.findViewHolderForAdapterPosition(chip).itemView.performClick();

        // chip is reassigned inside the loop, so it is not effectively final; the lambda below
        // needs this final copy.
        int chosen = chip;
        // The wait holds until three things are true: the chip is selected, books are present, and
        // the server has seen action 75 with navId equal to the category.
        AppTests.await(() -> chips(activity).getSelectedPosition() == chosen && books(activity).getBooks() != null
                && LocalServer.requests("/action/75").stream().anyMatch(r -> String.valueOf(category).equals(r.params.get("navId"))));
        // This waits until every book row has the chosen category, rather than failing on a list
        // the tap has not yet replaced.
        AppTests.await(() -> bookRows(activity).stream().allMatch(b -> b.categoryId == category));
        List<RankBookList.RankBook> narrowed = bookRows(activity);
        assertFalse(narrowed.isEmpty());
        assertTrue(narrowed.size() <= all.size());
        // The narrowed list must be strictly shorter only when the unfiltered page held another
        // category. For example, categories 3, 3 and 5 narrowed to 3 must drop below three rows;
        // all 3s may stay equal.
        assertTrue(all.stream().anyMatch(b -> b.categoryId != category) ? narrowed.size() < all.size() : true);
        // the screening row names the chosen chip
        assertEquals(chips(activity).getItem(chip).name, books(activity).getBooks().get(1).screeningName);
    }
}
