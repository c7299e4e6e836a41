/*
 * Exercises the assemble level page and its AssembleFragment blocks under Robolectric against a
 * local server started once for the class. Most tests open AssembleLevelPageActivity from an
 * intent, find a block's fragment by its block id among the activity's fragments, and wait until
 * that block's RecyclerView shows rows carrying a rank name. shownRanks reads only the child views
 * that are attached, not the adapter's items. One test attaches a fragment with a hand-made
 * presenter view to drive the empty first page path without the level page. The shared controller
 * is torn down after each test, and then AppTests.settle runs.
 */
package com.evveza.adreader.ui.main.bookstore.page.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.ui.listlevelpage.AssembleLevelPageActivity;
import com.evveza.server.LocalServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The assemble level page against the local server: each channel is a block (1 "boy", 2 "girl")
 * of its ranks (boy: 1-4, girl: 5-8; Popular, Newest, Finished, Top rated); no block 102.
 */
@RunWith(RobolectricTestRunner.class)
public class AssembleTest {
    /**
     * Holds whichever activity the test built, the level page or a bare FragmentActivity, so that
     * close can tear it down.
     */
    private ActivityController<? extends FragmentActivity> controller;

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @After
    public void close() {
        // Null when a test fails before building an activity; settle still runs afterwards.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppTests.settle();
    }

    private AssembleLevelPageActivity openLevelPage(Intent intent) {
        controller = Robolectric.buildActivity(AssembleLevelPageActivity.class, intent).setup();
        return (AssembleLevelPageActivity) controller.get();
    }

    private static AssembleFragment block(FragmentActivity activity, int blockId) {
        // Searches only the activity's top-level fragments and returns the first AssembleFragment
        // whose block id matches, or null if none does.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AssembleFragment && ((AssembleFragment) f).getBlockId() == blockId) {
                return (AssembleFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView list(AssembleFragment fragment) {
        return fragment.requireView().findViewById(R.id.book_store_item_recyclerview);
    }

    /** The names of the rank rows the list shows. */
    private static List<String> shownRanks(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Walks the attached child views, so rows scrolled off screen are not counted; a child
        // without a rank name view is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.assemble_rank_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static RecyclerView shownBlock(AssembleLevelPageActivity activity, int blockId) {
        // Waits for the fragment, its view and at least one shown rank. The fragment found inside
        // the lambda is not kept, so it is looked up again after the wait.
        AppTests.await(() -> {
            AssembleFragment f = block(activity, blockId);
            return f != null && f.getView() != null && !shownRanks(list(f)).isEmpty();
        });
        return list(block(activity, blockId));
    }

    @Test
    public void theLevelPageShowsEachBlocksRanks() {
        // KEY_ID 0 with the name "All" leads to a page holding both channel blocks; KEY_TRACE
        // carries "33".
        AssembleLevelPageActivity activity = openLevelPage(new Intent(RuntimeEnvironment.getApplication(),
                AssembleLevelPageActivity.class).putExtra("KEY_ID", 0).putExtra("KEY_NAME", "All").putExtra("KEY_TRACE", "33"));
        RecyclerView list = shownBlock(activity, 1);
        assertEquals(List.of("Popular", "Newest", "Finished", "Top rated"), shownRanks(list));
        assertNotNull(block(activity, 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.assemble_level_page_tabs).getVisibility());
        assertEquals("All", ((TextView) activity.findViewById(R.id.assemble_level_page_title)).getText().toString());
        // the blocks came from the channel's first page (all blocks)
        assertTrue(LocalServer.requests("/action/97").stream()
                .anyMatch(r -> "0".equals(r.params.get("chanId")) && "0".equals(r.params.get("blockId"))));

        // recreated (a rotation), the page the fragment manager kept shows the block's ranks again
        controller.recreate();
        // controller.get() returns the recreated instance; the old activity reference now points
        // at the destroyed one.
        AssembleLevelPageActivity again = (AssembleLevelPageActivity) controller.get();
        assertEquals(List.of("Popular", "Newest", "Finished", "Top rated"), shownRanks(shownBlock(again, 1)));
    }

    @Test
    public void anEmptyFirstPageShowsNoContent() {
        // there is no block 102 in channel 1: the server answers code 11
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        // The last argument is block id 102, which channel 1 does not have.
        AssembleFragment fragment = AssembleFragment.Companion.newInstance(1, "33", 1, 102);
        // The view passes the presenter's callbacks straight into the fragment's load-done and
        // data hooks and drops the configs.
        AssemblePresenterImpl presenter = new AssemblePresenterImpl(new AssembleContract.View() {
            @Override
            public void showResult(boolean isConfig, int blockId, boolean isNetSuccess) {
                fragment.onLoadDone(blockId, isNetSuccess);
            }

            @Override
            public void showRanks(int blockId, List<AssembleRank> ranks) {
                fragment.onDataLoaded(blockId, ranks);
            }

            @Override
            public void showConfigs(List<AssembleConfigBean> configs) {
            }
        });
        // The presenter is set before the fragment is committed and refreshed, so the refresh goes
        // through it.
        fragment.setPresenter(presenter);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The argument true asks for the first page, which the server answers with no content.
        fragment.refreshData(true);
        TextView tips = fragment.requireView().findViewById(R.id.loading_tv);
        AppTests.await(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_no_content), tips.getText().toString());
        // The refresh layout is hidden, so only the tip remains visible.
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.book_store_refreshLayout).getVisibility());
    }

    @Test
    public void aChannelLinkIsTitledByItsBlockAndARankTapOpensThatRank() throws Exception {
        AssembleLevelPageActivity activity = openLevelPage(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("evveza://bookStore/v4/chanList/2")).putExtra("trace", "33"));
        RecyclerView list = shownBlock(activity, 2);
        // The page title is the block's channel name, "girl", not a name passed in the intent.
        assertEquals("girl", ((TextView) activity.findViewById(R.id.assemble_level_page_title)).getText().toString());

        // the girl channel's ranks (type 10) open the rank's banner list route: the rank screen
        AppTests.resetClickGuard();
        // The girl channel's ranks are 5 to 8, so child 1 is rank 6, and its type 10 sends the tap
        // to the banner list route ending in 6.
        list.getChildAt(1).performClick();
        AppTests.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("evveza://bookStore/v4/section/bannerList/6", next.getDataString());
        assertEquals("com.evveza.adreader.activity.BookRankListActivity", RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(next, 0).activityInfo.name);

        // other types open a level page
        ((RankListContract) list.getAdapter()).getItem(0).setType(1);
        AppTests.resetClickGuard();
        list.getChildAt(0).performClick();
        // Read right after the click with no wait, so this path has to start the activity within
        // the click itself.
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssembleLevelPageActivity.class.getName(), next.getComponent().getClassName());
        // Item 0 is rank 5, Popular. Its new page gets that id and name, and a trace containing
        // "33-15-2".
        assertEquals(5, next.getIntExtra("KEY_ID", 0));
        assertEquals("Popular", next.getStringExtra("KEY_NAME"));
        assertTrue(next.getStringExtra("KEY_TRACE").contains("33-15-2"));
    }
}
