/*
 * Tests the classify tab inside MainActivity and the category screen it opens, against the local
 * server. Each test starts from a new account. Every controller a test builds goes into started,
 * and finish pauses, stops and destroys them after each test. The helpers find the tab's host
 * fragment, a channel's page by channelId, its list, and its row view types. loadedFirstPage shows
 * the tab and waits for channel 1's rows. The tests check the tab's row layout and spans, the
 * no-network retry, two deep links, and a tag leading to books with fullFlag 1.
 */
package com.evveza.adreader.ui.main.bookclassify;

import static com.evveza.adreader.AppTests.await;
import static com.evveza.adreader.AppTests.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.ui.classify.ClassifyActivity;
import com.evveza.adreader.ui.classify.adapter.ClassifyBookAdapter;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.server.LocalServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shelfmodel.BookInfo2;

/**
 * The classify tab inside a started MainActivity, and the category screen it opens, against the
 * local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {
    /**
     * finish tears down each controller added here, including link-opened ones.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Set by startOnClassifyTab or by the store link test, and read by the host and page helpers.
     */
    private MainActivity main;

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Before
    public void cleanStart() throws Exception {
        AppTests.resetClickGuard();
        AppTests.newAccount();
    }

    @After
    public void finish() {
        // This runs before teardown, as the no-net test also does before its retry, after it
        // points LocalServer.PROPERTY at an unreachable address.
        LocalServer.start();
        for (ActivityController<?> controller : started) {
            // Moves each controller through the remaining lifecycle in order.
            controller.pause().stop().destroy();
        }
    }

    private void startOnClassifyTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        started.add(controller);
        main = controller.get();
        main.switchTab(MainActivity.TAB_BOOK_CLASSIFY);
    }

    private BookClassifyHostFragment host() {
        // The host is found by the tab container's id.
        return (BookClassifyHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_tab_book_classify);
    }

    /** The page of a channel, once the pager made it. */
    private BookClassifyFragment page(int channelId) {
        // Returns null until the pager has created that channel's page, so callers wait for a
        // non-null page.
        for (Fragment f : host().getChildFragmentManager().getFragments()) {
            if (f instanceof BookClassifyFragment && ((BookClassifyFragment) f).channelId == channelId) {
                return (BookClassifyFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView list(BookClassifyFragment page) {
        // getView is null before the page's view exists, so callers check it first.
        return page.getView().findViewById(R.id.book_classify_page_item_recyclerview);
    }

    private static List<Integer> types(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    private RecyclerView.ViewHolder holder(RecyclerView list, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition is null for positions not laid out, so the list is
        // scrolled there and awaited.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private RecyclerView loadedFirstPage() throws InterruptedException {
        startOnClassifyTab();
        // The && chain stops early, so list() only runs once page 1 and its view exist.
        await(() -> page(1) != null && page(1).getView() != null && list(page(1)).getAdapter().getItemCount() > 0);
        return list(page(1));
    }

    @Test
    public void theTabLaysOutBannerThemesAndTagsAndAThemeOpensItsBooks() throws Exception {
        RecyclerView list = loadedFirstPage();
        List<Integer> types = types(list);
        // banner, the second classify's title and themes, the module's title and tags
        assertEquals(Integer.valueOf(0), types.get(0));
        assertEquals(Integer.valueOf(1), types.get(1));
        // Themes run from index 2 to the last 2, so their count is last - 1. For example, themes
        // at 2..5 give lastIndexOf(2) = 5, so themes = 4, and the title at index 6 = themes + 2.
        int themes = types.lastIndexOf(2) - 1;
        assertTrue(themes >= 1);
        assertEquals(Integer.valueOf(1), types.get(themes + 2));
        assertEquals(Integer.valueOf(3), types.get(types.size() - 1));
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        for (int i = 0; i < types.size(); i++) {
            // Themes span 3 and tags span 2, so next to the 6-span banner and title rows, two
            // themes or three tags fill one such row.
            int expected = types.get(i) == 2 ? 3 : types.get(i) == 3 ? 2 : 6;
            assertEquals("span of row " + i, expected, grid.getSpanSizeLookup().getSpanSize(i));
        }

        // Index 2 is the first theme.
        holder(list, 2).itemView.performClick();
        Intent opened = awaitStarted(ClassifyActivity.class);
        // Page 1 is channel 1, so the category screen opens on channel 1.
        assertEquals(1, opened.getIntExtra(ClassifyActivity.KEY_CHANNEL_ID, 0));
        assertTrue(opened.getIntExtra(ClassifyActivity.KEY_CLASSIFY_ID, 0) > 0);
    }

    @Test
    public void aFailedLoadWithNoRowsShowsTheNoNetViewAndItsRetryLoadsAgain() throws Exception {
        loadedFirstPage();
        // The pager has already built the second channel's page, so its load runs only after the
        // server is made unreachable.
        await(() -> page(2) != null && page(2).getView() != null);
        // the server cannot be reached while the second channel loads
        System.setProperty(LocalServer.PROPERTY, "http://127.0.0.1:1");
        ((ViewPager) main.findViewById(R.id.classify_host_pager)).setCurrentItem(1);
        View noNet = page(2).getView().findViewById(R.id.view_no_net_layout);
        await(() -> noNet.getVisibility() == View.VISIBLE);
        assertEquals(0, list(page(2)).getAdapter().getItemCount());

        LocalServer.start();
        // Requests are counted before the retry, so a larger count later shows a new request was
        // made.
        int asked = LocalServer.requests("/action/74").size();
        noNet.performClick();
        // The no-network view is hidden within the click, before the new load returns.
        assertEquals(View.GONE, noNet.getVisibility());
        await(() -> list(page(2)).getAdapter().getItemCount() > 0);
        assertTrue(LocalServer.requests("/action/74").size() > asked);
        // The newest action 74 request asks for classify "2", the second channel.
        assertEquals("2", LocalServer.requests("/action/74").get(LocalServer.requests("/action/74").size() - 1)
                .params.get("classify"));
    }

    @Test
    public void theSecondClassifyLinkOpensTheCategoryScreenWithItsQuery() throws Exception {
        ActivityController<ClassifyActivity> controller = AppTests.openLink(ClassifyActivity.class,
                "evveza://classify/second?ChannelId=2&ClassifyId=102&Name=Romance");
        started.add(controller);
        ClassifyBookAdapter adapter = (ClassifyBookAdapter) ((RecyclerView) controller.get().findViewById(R.id.classify_list)).getAdapter();
        await(() -> !adapter.getBooks().isEmpty());
        assertEquals("Romance", ((android.widget.TextView) controller.get().findViewById(R.id.classify_title)).getText().toString());
        LocalServer.Request asked = LocalServer.requests("/action/77").get(LocalServer.requests("/action/77").size() - 1);
        // The link's ChannelId and ClassifyId are sent as chanId and classify.
        assertEquals("2", asked.params.get("chanId"));
        assertEquals("102", asked.params.get("classify"));
    }

    @Test
    public void theStoreClassifyLinkShowsTheClassifyTab() throws Exception {
        ActivityController<MainActivity> controller = AppTests.openLink(MainActivity.class, "evveza://bookStore/classify");
        started.add(controller);
        main = controller.get();
        // The wait covers the host being visible and channel 1's page being made.
        await(() -> host() != null && host().isVisible() && page(1) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_book_classify).getVisibility());
    }

    @Test
    public void aTagOpensTheCategoryScreenWithThatTagsBooks() throws Exception {
        RecyclerView list = loadedFirstPage();
        List<Integer> types = types(list);
        // indexOf(3) is the first tag row.
        holder(list, types.indexOf(3)).itemView.performClick();
        Intent opened = awaitStarted(ClassifyActivity.class);
        assertTrue(opened.getIntExtra(ClassifyActivity.KEY_TAG_ID, 0) > 0);

        ActivityController<ClassifyActivity> controller = Robolectric.buildActivity(ClassifyActivity.class, opened).setup();
        started.add(controller);
        RecyclerView books = controller.get().findViewById(R.id.classify_list);
        ClassifyBookAdapter adapter = (ClassifyBookAdapter) books.getAdapter();
        await(() -> !adapter.getBooks().isEmpty());
        // the first tag of the status module: finished books of the channel
        for (BookInfo2 book : adapter.getBooks()) {
            assertEquals(book.bookName, 1, book.fullFlag);
        }
        assertFalse(LocalServer.requests("/action/77").isEmpty());
        // The first action 77 request carries a tagId.
        assertNotNull(LocalServer.requests("/action/77").get(0).params.get("tagId"));
    }
}
