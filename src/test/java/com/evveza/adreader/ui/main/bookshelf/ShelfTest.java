/*
 * Drives the shelf tab of a fully set-up MainActivity under Robolectric, while a LocalServer
 * started once for the class answers the app's requests. Before each test, cleanStart puts the
 * app's singletons and static flags back to empty values. A test then seeds state through
 * AppSettingsStore, ShelfManager or a server action, starts MainActivity through start, and polls
 * with await and run until the UI, the shelf model or the server's request log reaches the
 * expected state. Assertions read the shelf in three ways: ShelfManager's book ids, the adapter's
 * view types, and view holders found after scrolling. Started activities are read from the
 * application shadow's queue of started intents, and finish tears down every screen a test
 * started.
 */
package com.evveza.adreader.ui.main.bookshelf;

import static com.evveza.adreader.AppTests.await;
import static com.evveza.adreader.AppTests.awaitStarted;
import static com.evveza.adreader.AppTests.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.cloudyShelf.QueryCloudyShelfBean;
import com.evveza.adreader.service.event.CloudyShelfEvent;
import com.evveza.adreader.ui.dialogFragment.PushGuideDialog;
import com.evveza.adreader.ui.localTxt.LocalFileEntity;
import com.evveza.adreader.ui.localTxt.LocalTxtActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.activity.NewUserRaffleActivity;
import com.evveza.adreader.util.AdDelayHelper;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.ui.main.bookstore.ReadTimeTaskSheetFragment;
import com.evveza.adreader.ui.permission.PermissionRequestDialog;
import com.evveza.adreader.ui.read.readPage.data.ReadTimeRecorder;
import com.evveza.adreader.ui.readhistory.ReadHistoryActivity;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.adreader.view.dlg.CloudShelfDialog;
import com.evveza.adreader.view.dlg.ShelfPopupDialog;
import com.evveza.adreader.viewHolder.bookShelf.AddMoreViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolder;
import com.evveza.adreader.viewHolder.bookShelf.BookViewHolderListStyle;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookShelfDeleteItem;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import task.TaskConfigs;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import static org.junit.Assert.assertNull;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.util.ShelfPopupHelper;
import com.evveza.adreader.util.cache.AppConfigCache;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.adreader.viewHolder.bookShelf.BookShelfRenderObject;
import com.evveza.server.LocalServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import appstate.OpenBookState;
import bookevent.BookEvent;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The shelf tab inside a started MainActivity, against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    /**
     * The activity from the latest call to start. shelf(), list(), holder() and row() all read it,
     * so they only work after start has run, and they refer to the newest screen when a test
     * starts twice.
     */
    private MainActivity main;

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    /**
     * Robolectric keeps statics in the same JVM from test to test. So after AppTests.cleanStart,
     * each cached value here is set back to its empty value. Tests that need a config (a task
     * config, basic info, a raffle config) set it themselves after this has run.
     */
    @Before
    public void cleanStart() throws Exception {
        // the app's singletons outlive a test; each test starts from an empty store and shelf
        AppTests.cleanStart();
        OpenBookState.isOpening = false;
        AppConfigCache.getInstance().recommendDate = "";
        AppConfigCache.getInstance().config = null;
        CacheManager.getInstance().setAppBasicInfo(null);
        EvveZaApplication.isEditMenuShow = false;
        // Without this, the first click of a test could be dropped as a double-click of the
        // previous test's last click, because the guards keep that click in statics.
        AppTests.resetClickGuard();
        // an earlier test's pop-up request may have ended with its looper
        Field requesting = ShelfPopupHelper.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        requesting.setBoolean(ShelfPopupHelper.getInstance(), false);
    }

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time. It holds
     * every controller in start order, including a second start of the same screen.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so the
     * shelf fragment exists and has resumed before this returns.
     */
    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        main = controller.get();
        return main;
    }

    /** The screens go away (their pages leave the EventBus). */
    @After
    public void finish() {
        // Each screen is taken through pause and stop before destroy, the same order the platform
        // would use.
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A plain launch with no extras: no built-in book id and no deep link.
     */
    private MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * A first run up to its end: the built-in books and the section on the shelf, the cloud shelf
     * (the account's shelf on the server, the built-in books now) pulled and its first book opened.
     */
    private void firstRun() throws InterruptedException {
        start();
        // Type 12 rows are the section's books (see the first test), so the section has loaded
        // once this holds.
        await(() -> rowTypes().contains(12));
        // The first run ends by opening the cloud shelf's first book, and keyAutoOpenBook marks
        // that open as automatic rather than a tap.
        Intent opened = awaitStarted(ReadActivity.class);
        assertEquals("TRUE", opened.getStringExtra("keyAutoOpenBook"));
        // Gives the posted work that follows the reader's start time to run before the test acts
        // on the shelf.
        run(500);
    }

    private BookShelfFragment shelf() {
        return main.getBookShelfFragment();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.book_shelf_recyclerview);
    }

    /** The view types of the shelf list's rows, in order. */
    private List<Integer> rowTypes() {
        // Every call reads the adapter again, so an await lambda sees fresh rows. Types come from
        // the adapter's data, so rows that are not bound still count.
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    /**
     * The ids come from ShelfManager's model, not from the adapter. They leave out the add-more
     * tile and the section rows, and they can run ahead of the list until it refreshes.
     */
    private List<Integer> shelfIds() {
        List<Integer> ids = new ArrayList<>();
        for (BookShelfRenderObject row : ShelfManager.getInstance().getShelfBooks()) {
            ids.add(row.bookShelfItem.getBookId());
        }
        return ids;
    }

    /**
     * The position must be below the adapter's count, because findViewHolderForAdapterPosition
     * returns null for any other position and the await could never succeed.
     */
    private RecyclerView.ViewHolder holder(int position) {
        // scrolled to on each turn: a refresh of the list may have moved it away
        await(() -> {
            list().scrollToPosition(position);
            return list().findViewHolderForAdapterPosition(position) != null;
        });
        // Looked up again because await only reports whether the lambda succeeded, not what it
        // found.
        return list().findViewHolderForAdapterPosition(position);
    }

    /** The shelf row of a book. */
    private View row(int bookId) {
        // This works because book rows come first in the adapter, in the model's order. For
        // example, with the shelf [90000], row(90000) is holder(0). A book that is not on the
        // shelf gives indexOf -1, and no holder is found for it.
        return holder(shelfIds().indexOf(bookId)).itemView;
    }

    /** Skips the activities started so far (the first run opens the cloud shelf's first book). */
    private void drainStarted() {
        // getNextStartedActivity removes the intent it returns and gives null once the queue is
        // empty, so the empty loop simply drains the queue.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    @Test
    public void aFirstRunShowsTheServersBuiltinBooksWithTheSectionRowsUnder() throws Exception {
        start();
        // the section loads for the empty shelf (on resume) and again once the built-in books are on
        // it; the two replies may land in either order, so only the rows' kinds are checked here
        await(() -> shelfIds().size() == 3 && rowTypes().contains(12));
        assertEquals(List.of(34000, 90000, 12000).size(), shelfIds().size());
        // Only membership is checked here, not the order of the books.
        assertTrue(shelfIds().containsAll(List.of(12000, 34000, 90000)));
        assertTrue(AppSettingsStore.isHasGotBuiltinBook());
        List<Integer> types = rowTypes();
        // the three books, the add-more tile, then the section: its header and its books
        assertEquals(List.of(1, 1, 1, 5), types.subList(0, 4));
        // Either of two header types is accepted here.
        assertTrue(types.get(4) == 10 || types.get(4) == 11);
        assertEquals(12, (int) types.get(5));
        // the header's toggle and the recommendations go out with the channel and the version each in its own field
        for (String path : new String[]{"/action/21", "/action/19"}) {
            List<LocalServer.Request> sent = LocalServer.requests(path);
            // Only the latest request on each path is checked, because the section loads twice.
            // get(size - 1) throws if no request was sent on that path.
            LocalServer.Request asked = sent.get(sent.size() - 1);
            assertEquals(AppUtil2.getChannelId(), asked.params.get("channelId"));
            assertEquals(AppUtil2.getVersionName(), asked.params.get("appVersion"));
        }
    }

    @Test
    public void tappingABookOpensTheReaderAtThatBook() throws Exception {
        firstRun();
        // Read before the click, from model index 0, which matches holder(0) because book rows
        // lead the list.
        int bookId = ShelfManager.getInstance().getBookItem(0).getBookId();
        holder(0).itemView.performClick();
        Intent read = awaitStarted(ReadActivity.class);
        assertEquals(String.valueOf(bookId), read.getStringExtra("keyBookId"));
        assertEquals("20_20-1-10", read.getStringExtra("keyIsTmpBookTrace"));
    }

    /** Records the shelf's book events. */
    public static class BookEvents {
        /**
         * The default thread mode delivers each event on the thread that posts it, so the events
         * are in this list once the click's posted work has run.
         */
        final List<BookEvent> events = new ArrayList<>();

        @Subscribe
        public void onBookEvent(BookEvent event) {
            events.add(event);
        }
    }

    @Test
    public void editModeDeletesTheSelectedBookAfterTheConfirm() throws Exception {
        firstRun();
        BookShelfItem first = ShelfManager.getInstance().getBookItem(0);
        BookEvents events = new BookEvents();
        // Registered before the long click, so the delete event cannot be missed. The finally
        // block unregisters it even if an assertion fails, because EventBus.getDefault() is one
        // bus for the whole process.
        EventBus.getDefault().register(events);
        try {
            // The long click enters edit mode and selects the book it was made on, which is why
            // the delete label below reads a count of one.
            holder(0).itemView.performLongClick();
            run(300);
            assertEquals(View.VISIBLE, main.findViewById(R.id.edit_menu).getVisibility());
            assertEquals("删除（1）", ((TextView) main.findViewById(R.id.tv_edit_menu_delete)).getText().toString());
            // the selected book's mark is on, the add-more tile dimmed
            View mark = holder(0).itemView.findViewById(R.id.shelf_item_select);
            assertEquals(View.VISIBLE, mark.getVisibility());
            assertTrue(mark.isSelected());
            // Position 3 is the add-more tile, because the first run puts three books ahead of it.
            assertEquals(0.4f, holder(3).itemView.getAlpha(), 0.001f);
            main.findViewById(R.id.tv_edit_menu_delete).performClick();
            run(300);
            // nothing is deleted before the confirm
            assertTrue(shelfIds().contains(first.getBookId()));
            // The confirm dialog is found by its tag in the activity's fragment manager.
            DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
            assertNotNull(confirm);
            confirm.getDialog().findViewById(R.id.confirm_dialog_ok).performClick();
            run(300);
            assertFalse(shelfIds().contains(first.getBookId()));
            // Exactly one event is expected, so a second delete or any other book event would fail
            // here.
            assertEquals(1, events.events.size());
            assertEquals("deleteBook", events.events.get(0).action);
            assertEquals(first.getBookId(), events.events.get(0).bookId);
            assertEquals(View.GONE, main.findViewById(R.id.edit_menu).getVisibility());
            // kept as removed, so that no recommendation puts it back
            Integer[] removed = AppTests.offMain(() -> AppDatabase.getInstance().getDeleteItemDao().getAllIds());
            // Compared as lists, so exactly one id must be recorded as removed: the deleted book's
            // id.
            assertEquals(List.of(first.getBookId()), List.of(removed));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void deleteWithNothingSelectedShowsTheToast() throws Exception {
        firstRun();
        // This button enters edit mode without selecting any book, unlike the long click in the
        // test above.
        main.findViewById(R.id.tv_action_change_edit_mode).performClick();
        run(200);
        assertEquals(View.VISIBLE, main.findViewById(R.id.edit_menu).getVisibility());
        main.findViewById(R.id.edit_menu_delete).performClick();
        run(200);
        assertEquals("请选择书籍", ShadowToast.getTextOfLatestToast());
        // All three built-in books from the first run are still on the shelf.
        assertEquals(3, shelfIds().size());
    }

    @Test
    public void aFirstRunWithABuiltinBookIdShelvesThatBook() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The id is passed as a string extra.
        intent.putExtra("intent_builtin_book_id", "90000");
        start(intent);
        // the first run ends by opening the book
        assertEquals("90000", awaitStarted(ReadActivity.class).getStringExtra("keyBookId"));
        // Only that one book ends up on the shelf, not the three built-in books of a plain first
        // run.
        assertEquals(List.of(90000), shelfIds());
    }

    @Test
    public void theSectionsNextPageIsNumberedAfterItsLastRow() throws Exception {
        // a later start: on a first run the section's two loads (empty shelf, built-in book) race
        laterStart(book(90000, "Starfall Academy"));
        // Snapshot of the request count, so that only the requests this start makes are searched
        // below.
        int asked = LocalServer.requests("/action/88").size();
        start();
        // one book on the shelf leaves five for the section: a page of four, one id to page in
        await(() -> LocalServer.requests("/action/88").stream().skip(asked)
                .anyMatch(r -> "90000".equals(r.params.get("shelfBookIds"))));
        // Gives the reply to that request time to reach the list.
        run(1_000);
        await(() -> rowTypes().contains(12));
        assertEquals(List.of(90000), shelfIds());
        // One book and then the add-more tile. Position 2 is the header, checked below, and
        // positions 3 to 6 are the four section books.
        assertEquals(List.of(1, 5), rowTypes().subList(0, 2));
        assertEquals(List.of(12, 12, 12, 12), rowTypes().subList(3, 7));
        // contentItems is private, so it is read by reflection. The last row's bookIndex of 4
        // means the next page starts numbering at 5.
        Field content = BookShelfFragment.class.getDeclaredField("contentItems");
        content.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<BookShelfRenderObject> rows = (List<BookShelfRenderObject>) content.get(shelf());
        assertEquals(4, rows.get(rows.size() - 1).bookIndex);
        // the header and the books show the server's section and open its links
        View header = holder(2).itemView;
        assertEquals("Picked for you", ((TextView) header.findViewById(R.id.shelf_item_section_title)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.shelf_item_section_image).getVisibility());
        TextView jump = header.findViewById(R.id.shelf_item_section_jump);
        assertEquals("More", jump.getText().toString());
        View first = holder(3).itemView;
        assertEquals("1", ((TextView) first.findViewById(R.id.shelf_item_section_index)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.shelf_item_section_name)).getText().length() > 0);
        // Empties the queue, so the awaits below match the intents started by these taps and not
        // earlier ones.
        drainStarted();
        jump.performClick();
        assertTrue(awaitStarted(WebViewActivity.class).getStringExtra("url").contains("/h5/section"));
        first.performClick();
        awaitStarted(BookDetailActivity.class);

        // Snapshot of the paging request count, so the check below can require exactly one new
        // request.
        int paged = LocalServer.requests("/action/89").size();
        loadMore();
        await(() -> rowTypes().contains(14));
        List<Integer> types = rowTypes();
        assertEquals(List.of(12, 12, 12, 12, 12, 14), types.subList(3, types.size()));
        // The last row is now the section's end (type 14), so the book before it is the last one
        // paged in, numbered 5 after the first page's 1 to 4.
        assertEquals(5, rows.get(rows.size() - 2).bookIndex);
        // The first argument is only the failure message. The assertion requires exactly one
        // paging request.
        assertEquals("sectionId, bookIds, readerBookId", paged + 1, LocalServer.requests("/action/89").size());
        // the section's end opens the store
        holder(types.indexOf(14)).itemView.performClick();
        run(200);
        assertEquals(MainActivity.TAB_BOOK_STORE, main.getCurrentTab());
    }

    /** Asks for the section's next page, as the list's end does. */
    private void loadMore() throws Exception {
        // refreshLayout is private, and autoLoadMore starts the same load that reaching the list's
        // end starts.
        Field refresh = BookShelfFragment.class.getDeclaredField("refreshLayout");
        refresh.setAccessible(true);
        ((com.evveza.library.refresh.layout.YYRefreshLayout) refresh.get(shelf())).autoLoadMore();
    }

    /**
     * Only the id, the name and a chapter count of 8 are set. Everything else keeps BookInfo's
     * defaults.
     */
    private static BookInfo book(int id, String name) {
        BookInfo info = new BookInfo();
        info.setSiteBookID(id);
        info.setName(name);
        info.setChapterCount(8);
        return info;
    }

    /** A later start: the built-in books were had before, the shelf holds these books. */
    private static void laterStart(BookInfo... books) {
        // The books go on the shelf in argument order, before any start, so MainActivity finds
        // them on its first load of the shelf.
        AppSettingsStore.markHasGotBuiltinBook();
        for (BookInfo info : books) {
            // The second argument is derived from the id, for example 56001 for book 56000. All
            // three flags are the same for every seeded book.
            ShelfManager.getInstance().addBook(info, info.getSiteBookID() + 1, true, false, true);
        }
    }

    @Test
    public void theCloudShelfsMergePutsItsBooksOnTheShelf() throws Exception {
        laterStart(book(56000, "Quiet Street Murders"));
        // This sends the same action that the next test sees the app use for each book it syncs,
        // so the account's cloud shelf holds 78000 at chapter 78003 before the app starts.
        Map<String, String> progress = new HashMap<>();
        progress.put("bookId", "78000");
        progress.put("chapterId", "78003");
        AppTests.action(204, progress);
        // These two settings make the shelf offer the cloud shelf dialog on start, and the
        // assertion below checks that offering it clears the pull state.
        AppSettingsStore.setAccountFlag(1);
        AppSettingsStore.setShowPullCloudyState(true);
        start();
        await(() -> {
            // the day's pop-up may come up first: the queued cloud dialog shows once it is closed
            Fragment popup = main.getSupportFragmentManager().findFragmentByTag(ShelfPopupDialog.TAG);
            if (popup != null) {
                ((DialogFragment) popup).dismiss();
            }
            return main.getSupportFragmentManager().findFragmentByTag(CloudShelfDialog.TAG) != null;
        });
        assertFalse(AppSettingsStore.isShowPullCloudyState());
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(CloudShelfDialog.TAG);
        // A DialogFragment has no Dialog until it has been created, so the test waits for it
        // before clicking inside.
        await(() -> dialog.getDialog() != null);
        dialog.getDialog().findViewById(R.id.shelf_dialog_confirm).performClick();
        run(300);
        assertTrue(shelfIds().contains(78000));
        assertTrue(shelfIds().contains(56000));
        // The merged book's chapter index equals the chapter id that was sent, 78003.
        assertEquals(78003, ShelfManager.getInstance().getShelfItem(78000).getChapterIndex());
    }

    @Test
    public void theEndOfACloudPullSyncsTheShelfUpOrArmsTheCloudQuestionOrKeepsTheShelfAsTheAppsPicks() throws Exception {
        // Read timers are seconds since the epoch. Spacing them 10 and 20 seconds apart puts 56000
        // first as the most recently read, then 12000, then 78000.
        long now = System.currentTimeMillis() / 1000;
        BookInfo read = book(56000, "Quiet Street Murders");
        read.setReadTimer((int) now);
        BookInfo builtin = book(12000, "The Lantern Keeper");
        builtin.setReadTimer((int) now - 10);
        BookInfo older = book(78000, "Silk and Thunder");
        older.setReadTimer((int) now - 20);
        laterStart(read, builtin, older);
        start();
        // Lets the start's own requests finish, so the snapshot below counts only the sync.
        run(1_000);
        // the books were put on the shelf (visible): each is sent to the cloud, but the app's own
        // unread pick (the built-in book, a chapter in) is left out
        AppSettingsStore.setRecommendBooks(new HashSet<>(List.of("12000")));
        int sent = LocalServer.requests("/action/204").size();
        // The first event carries no bean, and the test expects it to push the shelf's books up.
        EventBus.getDefault().post(new CloudyShelfEvent(true, true, null));
        // Two sends are awaited: 56000 and 78000. 12000 is left out as the app's own pick.
        await(() -> LocalServer.requests("/action/204").size() >= sent + 2);
        run(300);
        List<String> synced = new ArrayList<>();
        for (LocalServer.Request r : LocalServer.requests("/action/204").subList(sent, LocalServer.requests("/action/204").size())) {
            synced.add(r.params.get("bookId"));
        }
        // Sorted because the order of the sends is not fixed.
        synced.sort(null);
        assertEquals(List.of("56000", "78000"), synced);

        // Gson's fromJson parses leniently, so unquoted names like list and bookId are accepted. A
        // cloud shelf with one book arms the cloud question.
        QueryCloudyShelfBean withBooks = new Gson().fromJson("{list:[{bookId:78000}]}", QueryCloudyShelfBean.class);
        EventBus.getDefault().post(new CloudyShelfEvent(true, false, withBooks));
        run(200);
        assertTrue(AppSettingsStore.isShowPullCloudyState());

        AppSettingsStore.setShowPullCloudyState(false);
        // An empty cloud shelf leaves the question off, and every shelf id, 56000, 12000 and
        // 78000, is recorded as the app's picks.
        EventBus.getDefault().post(new CloudyShelfEvent(true, false, new QueryCloudyShelfBean()));
        run(200);
        assertFalse(AppSettingsStore.isShowPullCloudyState());
        // Compared as sets, so order does not matter.
        assertEquals(new HashSet<>(List.of("56000", "12000", "78000")), AppSettingsStore.getRecommendBooks());
    }

    @Test
    public void aReadLinksBookIsOpenedOncePerInstall() throws Exception {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        link.putExtra("intent_deep_link_path", "path_read");
        // The leading zero is there on purpose. The assertions below expect "34000", so the id is
        // read as a number on its way through.
        link.putExtra("intent_deep_link_book_id", "034000");
        link.putExtra("intent_deep_link_chapter_id", "0");
        int asked = LocalServer.requests("/action/100").size();
        start(link);
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand back the matching intent.
        Intent[] read = {null};
        await(() -> {
            Intent next;
            // Every started intent is removed on each turn and only the matching one is kept, so
            // reader starts for other books do not stop the wait.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if ("34000".equals(next.getStringExtra("keyBookId")) && "TRUE".equals(next.getStringExtra("keyAutoOpenBook"))) {
                    read[0] = next;
                }
            }
            return read[0] != null;
        });
        // Exactly one request was made on /action/100 for the link.
        assertEquals(asked + 1, LocalServer.requests("/action/100").size());
        assertTrue(shelfIds().contains(34000));

        // The same link is started a second time, as a new screen, in the same install.
        start(link);
        run(2_000);
        // After two seconds the count is unchanged, so the link's book is not fetched again.
        assertEquals(asked + 1, LocalServer.requests("/action/100").size());
    }

    @Test
    public void aBookTheServerAssignsIsPulledAndOpened() throws Exception {
        // the server's shelf of this new account lacks the book the app has
        laterStart(book(56000, "Quiet Street Murders"));
        start();
        Intent read = awaitStarted(ReadActivity.class);
        assertEquals("56000", read.getStringExtra("keyBookId"));
        assertEquals("TRUE", read.getStringExtra("keyAutoOpenBook"));
        // the pull marks its book on the shelf: its row says it is new
        assertEquals("1,", AppUtil2.getString("56000", ""));
        await(() -> row(56000).findViewById(R.id.shelf_item_badge_new).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNewUsersShelfTakesTodaysRecommendedBooksButNotTheRemovedOnesAndShowsTheBanner() throws Exception {
        EvveZaApplication.getInstance().isNewUser = true;
        laterStart(book(90000, "Starfall Academy"));
        // The book is removed and also recorded as deleted, so the recommendation has to skip
        // 78000 even though the server offers it.
        ShelfManager.getInstance().removeBook(78000, true);
        AppTests.offMain(() -> {
            BookShelfDeleteItem item = new BookShelfDeleteItem();
            item.bookId = 78000;
            AppDatabase.getInstance().getDeleteItemDao().insert(item);
            return null;
        });
        start();
        // Waits for the first recommended book to arrive, then gives the rest of the
        // recommendation time to land.
        await(() -> shelfIds().contains(34000));
        run(500);
        // The message is the current id list, so a failure shows what the shelf actually holds.
        assertTrue(shelfIds().toString(), shelfIds().containsAll(List.of(34000, 12000, 56000)));
        assertFalse(shelfIds().contains(78000));
        assertTrue(AppSettingsStore.isTodayRecommendBook());
        // a recommended book's row wears the recommendation's icon
        assertEquals(View.VISIBLE, row(34000).findViewById(R.id.shelf_item_badge_icon).getVisibility());
        // the banner shows the first recommended book
        await(() -> main.findViewById(R.id.top_ll_container).getVisibility() == View.VISIBLE);
        assertEquals("Iron Crown Road", ((TextView) main.findViewById(R.id.tv_book_name)).getText().toString());
        // a tap on the banner opens the book's detail
        drainStarted();
        main.findViewById(R.id.top_banner_container).performClick();
        Intent detail = awaitStarted(BookDetailActivity.class);
        // The detail screen receives the book through a query string that must name bookId=34000.
        assertTrue(detail.getStringExtra(BookDetailActivity.KEY_QUERY_PARAMS).contains("bookId=34000"));
    }

    @Test
    public void theStyleSwitchFlipsTheShelfBetweenGridAndList() throws Exception {
        laterStart(book(12000, "The Lantern Keeper"), book(56000, "Quiet Street Murders"));
        start();
        await(() -> list().getAdapter().getItemCount() >= 3);
        // With no style chosen, the shelf starts in the list style.
        assertEquals(BookViewHolderListStyle.class, holder(0).getClass());
        TextView label = main.findViewById(R.id.tv_action_change_list_style);
        // The guard is reset before each click, because a second click within the guard's window
        // would be dropped.
        AppTests.resetClickGuard();
        label.performClick();
        await(() -> "列表".equals(label.getText().toString()));
        assertEquals(BookViewHolder.class, holder(0).getClass());
        // Position 2 is the add-more tile, because two books come before it.
        assertTrue(holder(2) instanceof AddMoreViewHolder);
        AppTests.resetClickGuard();
        label.performClick();
        await(() -> "宫格".equals(label.getText().toString()));
        assertEquals(BookViewHolderListStyle.class, holder(0).getClass());
    }

    /** The app's double-click guards keep their last click in statics, across tests. */
    @Test
    public void theTopBarAndTheAddMoreTileOpenHistorySearchAndTheStore() throws Exception {
        laterStart(book(12000, "The Lantern Keeper"));
        start();
        await(() -> list().getAdapter().getItemCount() >= 2);
        run(500);
        // Drops the starts made so far, so awaitStarted below finds the history screen.
        drainStarted();
        main.findViewById(R.id.iv_top_yun_bookshelf).performClick();
        Intent history = awaitStarted(ReadHistoryActivity.class);
        // The default passed is true, so this only passes if the extra is present and set to
        // false.
        assertFalse(history.getBooleanExtra("tabIsHide", true));
        assertEquals("20_20-1-13", history.getStringExtra("trace"));

        AppTests.resetClickGuard();
        main.findViewById(R.id.top_bar_r_button).performClick();
        // the search route, which the search page's VIEW filter takes
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("evveza://bookStore/search/", search.getDataString());

        // Position 1 is the add-more tile, because the shelf holds one book.
        holder(1).itemView.performClick();
        run(200);
        assertEquals(MainActivity.TAB_BOOK_STORE, main.getCurrentTab());
    }

    @Test
    public void theFloatingTaskIconOpensTheTaskSheetAndItsCloseHidesIt() throws Exception {
        // The icon URL points at the local server's base address, taken from the system property,
        // so the image loads from LocalServer. Gson's lenient parsing accepts the single quotes.
        TaskConfigs tasks = new Gson().fromJson("{taskConfig:{imageUrl:'" + System.getProperty(LocalServer.PROPERTY)
                + "/icon/task.png', jumpUrl:'', jumpType:1}}", TaskConfigs.class);
        // Set after cleanStart has cleared the config, so it is in place for the whole test.
        AppConfigCache.getInstance().config = tasks;
        laterStart(book(12000, "The Lantern Keeper"));
        start();
        View group = main.findViewById(R.id.book_shelf_floating_icon_group);
        await(() -> group.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.book_shelf_floating_icon).performClick();
        run(300);
        // The sheet is added to the shelf fragment's child fragment manager, and instanceof is
        // false for a missing fragment.
        assertTrue(shelf().getChildFragmentManager().findFragmentByTag("ReadTimeTaskSheetFragment")
                instanceof ReadTimeTaskSheetFragment);
        main.findViewById(R.id.book_shelf_floating_close).performClick();
        // Checked right after the click, with no run, so the close hides the group at once.
        assertEquals(View.GONE, group.getVisibility());
    }

    @Test
    public void offlineAnEmptyShelfShowsTheNoNetworkViewAndAPullToRefreshSaysSo() throws Exception {
        // The built-in books are marked as had but no book is added, so the shelf starts empty.
        AppSettingsStore.markHasGotBuiltinBook();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            start();
            run(500);
            assertEquals(View.VISIBLE, main.findViewById(R.id.view_no_net_layout).getVisibility());
            // pull the list down past the header
            View layout = main.findViewById(R.id.book_shelf_refreshLayout);
            // A synthetic drag, from y 10 through 60 to 600, then a release, which pulls the list
            // well past its header to start a refresh.
            long t = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
            run(500);
            assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            // A connected Wi-Fi network is put back in the finally block, even if an assertion
            // failed.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
    }

    @Test
    public void theReadTimeLabelShowsTodaysWholeMinutes() throws Exception {
        // 125 seconds is 2 whole minutes with 5 seconds left over, so the label reads "2".
        ReadTimeRecorder.getInstance().setReadSeconds(125);
        laterStart(book(12000, "The Lantern Keeper"));
        start();
        run(500);
        assertEquals("2", ((TextView) main.findViewById(R.id.top_bar_book_shelf_read_time)).getText().toString());
        ReadTimeRecorder.getInstance().setReadSeconds(0);
    }

    @Test
    public void shownAgainTheShelfQueuesItsDialogsAndTheLowerLevelShowsFirst() throws Exception {
        // Sets the two basic-info values this test depends on, for the shelf's auth pop-up and the
        // push guide.
        AppBasicInfo info = new Gson().fromJson("{isShowShelfAuthPopup:1, pushConf:{guideInterval:3}}", AppBasicInfo.class);
        CacheManager.getInstance().setAppBasicInfo(info);
        laterStart(book(12000, "The Lantern Keeper"));
        start();
        // the day's pop-up recommendation is up: the dialogs queued next wait for it
        await(() -> main.getSupportFragmentManager().findFragmentByTag(ShelfPopupDialog.TAG) != null);
        // Switching away and back shows the shelf again, which queues its dialogs behind the
        // pop-up that is already up.
        main.switchTab(MainActivity.TAB_BOOK_STORE);
        main.switchTab(MainActivity.TAB_BOOK_SHELF);
        run(300);
        // The guide and the permission request are looked up in the shelf fragment's child
        // manager. The pop-up lives in the activity's own manager.
        FragmentManager fm = shelf().getChildFragmentManager();
        // the push guide (level 1) shows; the storage request (level 2) waits for it
        DialogFragment popup = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(ShelfPopupDialog.TAG);
        assertNotNull(popup);
        assertNull(fm.findFragmentByTag(PushGuideDialog.class.getName()));
        popup.dismiss();
        run(300);
        DialogFragment guide = (DialogFragment) fm.findFragmentByTag(PushGuideDialog.class.getName());
        assertNotNull(guide);
        assertNull(fm.findFragmentByTag(PermissionRequestDialog.TAG));
        guide.dismiss();
        run(300);
        assertNotNull(fm.findFragmentByTag(PermissionRequestDialog.TAG));
        // Cleared here as well as in cleanStart, so other tests do not see this info.
        CacheManager.getInstance().setAppBasicInfo(null);
    }

    @Test
    public void anImportedTxtFileBecomesALocalBookOnTheShelf() throws Exception {
        // Robolectric provides its own external storage directory for the test. The parent
        // directory is created first.
        File file = new File(Environment.getExternalStorageDirectory(), "Books/Night Train.txt");
        file.getParentFile().mkdirs();
        // A small UTF-8 text with two chapter headings, each followed by a line of body text.
        Files.write(file.toPath(), "第1章 出发\n火车开了。\n第2章 到达\n天亮了。\n".getBytes(StandardCharsets.UTF_8));
        // The read permission is granted up front, so the import goes ahead without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        laterStart(book(12000, "The Lantern Keeper"));
        start();
        run(300);
        main.findViewById(R.id.top_bar_r_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.menu_pop_game).getVisibility());
        menu.getContentView().findViewById(R.id.import_local_book).performClick();
        // The picker is started for a result, so the later reply can be matched to the fragment's
        // request.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LocalTxtActivity.class.getName(), pick.intent.getComponent().getClassName());

        // A separate picker screen built from the same intent. It is not in started, so finish
        // does not tear it down.
        LocalTxtActivity picker = Robolectric.buildActivity(LocalTxtActivity.class, pick.intent).setup().get();
        ListView files = picker.findViewById(R.id.local_txt_list);
        await(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        // Selects the only file in the list before the import button is pressed.
        files.performItemClick(null, 0, 0);
        picker.findViewById(R.id.local_txt_import).performClick();
        // Hands the picker's result intent back to main, as if the picker had returned to it.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        await(() -> "书籍导入成功".equals(ShadowToast.getTextOfLatestToast()));
        BookShelfItem local = null;
        // The last local book found is kept. Only the imported file should be local.
        for (BookShelfRenderObject row : ShelfManager.getInstance().getShelfBooks()) {
            if (row.bookShelfItem.isLocal()) {
                local = row.bookShelfItem;
            }
        }
        assertNotNull(local);
        assertTrue(local.getBookId() >= 60000000);
        // The book's name is the file name without ".txt".
        assertEquals("Night Train", local.getBookName());
        // the list may refresh after the toast: its row at the book's place is the book's own once named so
        int id = local.getBookId();
        await(() -> "Night Train".equals(((TextView) row(id).findViewById(R.id.shelf_item_name)).getText().toString()));
        assertEquals(View.VISIBLE, row(id).findViewById(R.id.shelf_item_cover_txt).getVisibility());

        // a file gone before its import adds nothing and says so
        Intent gone = new Intent();
        // The path of the existing file with ".gone" appended, which names no file, wrapped in the
        // same "list" extra the picker returns.
        gone.putParcelableArrayListExtra("list", new ArrayList<>(List.of(
                new LocalFileEntity(file.getPath() + ".gone", "gone.txt", 0, 0))));
        int books = ShelfManager.getInstance().getCount();
        // Called straight on the fragment with its import request code, bypassing the picker.
        shelf().onActivityResult(BookShelfFragment.REQUEST_IMPORT_LOCAL, Activity.RESULT_OK, gone);
        await(() -> "文件不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(books, ShelfManager.getInstance().getCount());
    }

    @Test
    public void anOpenDrawOfTheNewUsersRaffleIsShownOnceADayFromTheShelf() throws Exception {
        // An activation time of now and a drawn count of 0, so the draw is open today.
        AdDelayHelper.getInstance().setCashRaffleCfg(new Gson().fromJson("{condType:1, drawnCnt:0, activateTime:'"
                + AppUtil.TimeFormatter.getCurrentTime() + "', condList:[{am:5},{am:10}]}",
                AppBasicInfo.CashRaffleCfgBean.class));
        try {
            laterStart(book(12000, "The Lantern Keeper"));
            start();
            run(500);
            drainStarted();
            // the first check while the screen shows only marks it; a later one shows the draw
            main.switchTab(MainActivity.TAB_BOOK_STORE);
            main.switchTab(MainActivity.TAB_BOOK_SHELF);
            awaitStarted(NewUserRaffleActivity.class);
            // The loading view is still showing after the draw screen has started.
            assertEquals(View.VISIBLE, main.findViewById(R.id.main_loading).getVisibility());
            main.switchTab(MainActivity.TAB_BOOK_STORE);
            main.switchTab(MainActivity.TAB_BOOK_SHELF);
            run(500);
            Intent next;
            // Every start left in the queue is checked, and none of them may be the raffle screen.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                assertFalse(NewUserRaffleActivity.class.getName().equals(next.getComponent().getClassName()));
            }
        } finally {
            // The config lives in a singleton, so it is cleared in finally even if an assertion
            // fails.
            AdDelayHelper.getInstance().setCashRaffleCfg(null);
        }
    }
}
