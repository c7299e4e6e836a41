/*
 * These Robolectric tests open BookRankListActivity through rank and banner-list links and follow
 * its book requests on the local server. firstPage finds the pager page the user currently sees
 * inside the fragment tagged RankListFragment. The tests poll it repeatedly because it is null
 * until that fragment and its page exist. They check paging on action 76, the girl tab's books,
 * and a link that picks the girl tab's rank 8. They also check that a banner-list link asks action
 * 75 for its rank. close() destroys the activity and sets rank 1's rows back to 0.
 */
package com.evveza.adreader.ui.main.rankListnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.BookRankListActivity;
import com.evveza.adreader.ui.main.rankListnew.item.RankItemFragment;
import com.evveza.adreader.util.ReaderConstants;
import com.evveza.server.LocalServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The rank screen against the local server: rank 1 ("Popular") made 27 rows long, so its first
 * page has 20 books and its second the last 7.
 */
@RunWith(RobolectricTestRunner.class)
public class RankListTest {
    /**
     * Null until open() runs; close() only tears down a controller that exists.
     */
    private ActivityController<BookRankListActivity> controller;

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppTests.settle();
        // Only the paging test raises rank 1 to 27 rows, and this puts it back to 0 for the tests
        // after it.
        LocalServer.setRankRows(1, 0);
    }

    private BookRankListActivity open(String link) {
        controller = AppTests.openLink(BookRankListActivity.class, link);
        return controller.get();
    }

    /**
     * A page the pager keeps beside the current one can also have a view, so the user-visible hint
     * picks out the page on screen. The method returns null while the list fragment or a visible
     * page is missing.
     */
    private static RankItemFragment firstPage(BookRankListActivity activity) {
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag("RankListFragment");
        if (list == null) return null;
        for (Fragment f : list.getChildFragmentManager().getFragments()) {
            if (f instanceof RankItemFragment && f.getView() != null && f.getUserVisibleHint()) {
                return (RankItemFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView books(RankItemFragment page) {
        // The page's right-hand recycler holds the books; the left one holds the ranks.
        return page.requireView().findViewById(R.id.book_rank_list_item_recycler_right);
    }

    @Test
    public void theRankLinkShowsTheFirstRankPagedToItsEnd() {
        LocalServer.setRankRows(1, 27);
        BookRankListActivity activity = open(ReaderConstants.ROUTE_RANK_INDEX_V4);
        // 21 items are the first page's 20 books plus the footer row, out of the 27 rows set
        // above.
        AppTests.await(() -> firstPage(activity) != null && books(firstPage(activity)).getAdapter() != null
                && books(firstPage(activity)).getAdapter().getItemCount() == 21);
        RecyclerView list = books(firstPage(activity));
        // the page's 20 books (and the footer row)
        assertEquals(21, list.getAdapter().getItemCount());

        // Position 20 is the footer. Scrolling to it triggers the load-more, which adds the last 7
        // books: 20 + 7 + 1 = 28 items.
        list.scrollToPosition(20);
        AppTests.await(() -> list.getAdapter().getItemCount() == 28);
        // the load-more asked the rank's second page, not the first again
        assertTrue(LocalServer.requests("/action/76").stream().anyMatch(r -> "1".equals(r.params.get("rankId"))
                && "2".equals(r.params.get("page")) && "20".equals(r.params.get("psize"))));
        assertFalse(LocalServer.requests("/action/76").stream().anyMatch(r -> "1".equals(r.params.get("rankId"))
                && "1".equals(r.params.get("page"))));

        // Position 27 is the footer again after the second page. The wait then holds until the
        // footer shows its end-of-list text, because no third page exists.
        list.scrollToPosition(27);
        AppTests.await(() -> {
            TextView footer = activity.findViewById(R.id.footer_state_desc);
            return footer != null && "没有更多了".contentEquals(footer.getText());
        });
    }

    @Test
    public void theGirlTabListsItsRanksBooks() {
        BookRankListActivity activity = open(ReaderConstants.ROUTE_RANK_INDEX_V4);
        AppTests.await(() -> firstPage(activity) != null);
        // the girl tab's page asks its first rank's books (76 with only the rank id)
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.book_store_view_pager_1)).setCurrentItem(1);
        AppTests.await(() -> LocalServer.requests("/action/76").stream().anyMatch(r -> "5".equals(r.params.get("rankId"))));
        AppTests.await(() -> firstPage(activity) != null && books(firstPage(activity)).getAdapter() != null
                && books(firstPage(activity)).getAdapter().getItemCount() > 1);
        RecyclerView list = books(firstPage(activity));
        int shown = 0;
        // Only children with a name view count as book rows; the footer row is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                shown++;
                // The title is the assertion message, so a failure names the unexpected book.
                assertTrue(name.getText().toString(), List.of("The Lantern Keeper", "Silk and Thunder", "Letters from Lisbon")
                        .contains(name.getText().toString()));
            }
        }
        // This guards against passing with no book rows on screen at all.
        assertTrue(shown > 0);
    }

    @Test
    public void aGirlRankLinkShowsTheGirlTabWithThatRank() {
        BookRankListActivity activity = open(ReaderConstants.ROUTE_RANK_INDEX_V4 + "?classify=2&rankId=8");
        // The first book's view holder shows that the link's rank has been loaded and bound.
        AppTests.await(() -> firstPage(activity) != null && books(firstPage(activity)).findViewHolderForAdapterPosition(0) != null);
        // Position 3 of the left list is the fourth rank; its visible indicator marks it as the
        // chosen one.
        RecyclerView ranks = firstPage(activity).requireView().findViewById(R.id.book_rank_list_item_recycler_left);
        // the girl tab's rank 8 ("Top rated", the fourth) chosen, its first book by score shown
        assertEquals(android.view.View.VISIBLE, ranks.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.tv_rank_left_indicator).getVisibility());
        assertEquals("Silk and Thunder", ((TextView) books(firstPage(activity)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aBannerListLinkOpensTheRankScreen() {
        BookRankListActivity activity = open(ReaderConstants.ROUTE_BOOK_STORE_V4_BANNER_LIST + "/2");
        AppTests.await(() -> firstPage(activity) != null);
        // The "/2" in the link becomes the rankId sent with action 75.
        assertTrue(LocalServer.requests("/action/75").stream().anyMatch(r -> "2".equals(r.params.get("rankId"))));
    }
}
