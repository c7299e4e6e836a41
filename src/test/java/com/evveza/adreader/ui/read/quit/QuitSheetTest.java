/*
 * These tests press back in a ReadActivity open on book 12000, or in MainActivity, and find the
 * QuitBottomSheetFragment by its tag. They check the sheet's views against CacheManager's exit
 * config. @Before clears the cached app info, so only tests that call loadAppInfo have an exit
 * config with recommended books. Every activity a test builds is recorded in started, and close()
 * destroys each of them before settling the app.
 */
package com.evveza.adreader.ui.read.quit;

import static com.evveza.adreader.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.read.NewUserExitCfg;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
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

/**
 * The exit sheets: back in the reader on a book not on the shelf, and back on the main screen,
 * with the exit config of the local server's app info (action 202).
 */
@RunWith(RobolectricTestRunner.class)
public class QuitSheetTest {
    /** Not on the new account's shelf. */
    private static final int BOOK = 12000;

    /**
     * Each controller built in a test is added here so close() can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Before
    public void cleanStart() throws Exception {
        // The clean start switches accounts, and that switch fetches the app info the next line
        // clears.
        AppTests.cleanStart();
        // the account switch fetched the app info: each test takes it or not
        CacheManager.getInstance().setAppBasicInfo(null);
    }

    @After
    public void close() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        AppTests.settle();
    }

    /** The app info as the splash keeps it. */
    private static void loadAppInfo() throws InterruptedException {
        // A one-element array lets the anonymous listener set a flag that the await lambda reads.
        // Both callbacks set it, so a failed request ends the wait too, with the cache left null.
        boolean[] answered = {false};
        AppApi.instance().getAppInfo(RuntimeEnvironment.getApplication(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // The response data is turned into an AppBasicInfo and cached, from which the exit
                // configs are read.
                CacheManager.getInstance().setAppBasicInfo(AppUtil2.objectToBean(response.getData(), AppBasicInfo.class));
                answered[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                answered[0] = true;
            }
        });
        await(() -> answered[0]);
    }

    private ReadActivity openReader() throws InterruptedException {
        // Both extras are passed as strings: the book id as "12000" and the temporary-book flag as
        // "true".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra(ReadActivity.KEY_BOOK_ID, String.valueOf(BOOK))
                .putExtra(ReadActivity.KEY_IS_TMP_BOOK, "true");
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        started.add(controller);
        TextView title = controller.get().findViewById(R.id.read_menu_title);
        // The menu title showing the book's name shows that the reader loaded the book before back
        // is pressed.
        await(() -> "The Lantern Keeper".contentEquals(title.getText()));
        return controller.get();
    }

    /** Back, then the sheet's view. */
    private static View back(androidx.fragment.app.FragmentActivity activity, String tag) {
        // The main looper is idled so the sheet's fragment transaction is committed before the tag
        // lookup.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        QuitBottomSheetFragment sheet = (QuitBottomSheetFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The message names the tag, so a failure says which sheet was missing.
        assertNotNull(tag + " not shown", sheet);
        return sheet.getView();
    }

    @Test
    public void backInTheReaderOffersTheShelfOnceAndOtherBooks() throws Exception {
        loadAppInfo();
        ReadActivity reader = openReader();
        View sheet = back(reader, "read_quit");
        RecyclerView books = sheet.findViewById(R.id.frag_new_quit_recyc);
        NewUserExitCfg.ListBeanX cfg = CacheManager.getInstance().getExitConfig(NewUserExitCfg.TYPE_READ);
        // The reader's own book is left out of the recommendations. For example, 5 configured
        // books including 12000 give 4 rows; 5 without it give 5.
        assertEquals(cfg.getList().size() - (cfg.getList().stream().anyMatch(b -> b.getBookId() == BOOK) ? 1 : 0),
                books.getAdapter().getItemCount());
        assertTrue(books.getAdapter().getItemCount() > 0);
        TextView add = sheet.findViewById(R.id.frag_new_quit_add_book_tv);

        // A tap puts the book on the shelf and changes the label to the already-on-shelf text.
        add.performClick();
        assertTrue(ShelfManager.getInstance().isBookInShelf(BOOK));
        assertEquals("已在书架", add.getText().toString());
        // a second tap adds nothing: the book taken off again stays off
        ShelfManager.getInstance().removeBook(BOOK, true);
        add.performClick();
        assertFalse(ShelfManager.getInstance().isBookInShelf(BOOK));
        // Adding to the shelf leaves the reader open.
        assertFalse(reader.isFinishing());
    }

    @Test
    public void quitInTheReaderWithoutRecommendationsFinishesIt() throws Exception {
        // Without loadAppInfo the app info stays null, and the sheet shows no recommendation rows.
        ReadActivity reader = openReader();
        View sheet = back(reader, "read_quit");
        assertEquals(0, ((RecyclerView) sheet.findViewById(R.id.frag_new_quit_recyc)).getAdapter().getItemCount());
        // The quit button finishes the reader without putting the temporary book on the shelf.
        sheet.findViewById(R.id.frag_new_quit_quit_tv).performClick();
        assertTrue(reader.isFinishing());
        assertFalse(ShelfManager.getInstance().isBookInShelf(BOOK));
    }

    @Test
    public void backOnTheMainScreenAsksAndConfirmLeaves() throws Exception {
        loadAppInfo();
        // MainActivity is built without an explicit intent; back still opens its own sheet under a
        // different tag.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        MainActivity main = controller.get();
        View sheet = back(main, "main_quit");
        assertEquals(CacheManager.getInstance().getExitConfig(NewUserExitCfg.TYPE_MAIN).getTitle(),
                ((TextView) sheet.findViewById(R.id.frag_new_quit_title_tv)).getText().toString());
        // assertNotEquals accepts either a gone or an invisible add button.
        assertNotEquals(View.VISIBLE, sheet.findViewById(R.id.frag_new_quit_add_book_tv).getVisibility());
        assertFalse(main.isFinishing());
        // The main sheet's quit button has its own id, different from the reader sheet's.
        sheet.findViewById(R.id.frag_main_quit_quit_tv).performClick();
        assertTrue(main.isFinishing());
    }
}
