/*
 * Robolectric tests that drive ReadActivity against the local server, which is started once for
 * the class. Each test opens book BOOK at a chapter, either as a temporary book or after adding it
 * to the shelf, and waits until the PageView's PageLoader shows that chapter. It then flips pages,
 * taps views or calls activity callbacks, and checks the pages, started intents, server requests
 * and stored progress. Before each test, app state and ad positions are reset. After each test,
 * teardown destroys any reader still held, lets pending reports reach the server, and puts the
 * server's ad reply and reader networks back to their defaults, so one test's server settings do
 * not carry into the next.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import static com.evveza.adreader.AppTests.await;
import static com.evveza.adreader.AppTests.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.speech.SpeechService;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.ui.main.bookshelf.LocalBookHelper;
import com.evveza.adreader.ui.read.readPage.data.ReadTimeRecorder;
import com.evveza.adreader.ui.read.readPage.paying.template.LowValueUnlockTemplate;
import com.evveza.adreader.ui.read.readPage.paying.template.UnlockManager;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.manager.read.pool.ExposureCounter;
import com.evveza.sea.ad.reader.manager.read.pool.ReadPoolManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import adinfo.AdInfo;

/**
 * The reader started by an intent with a book of the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {
    /** 8 chapters, the first 5 free. */
    private static final int BOOK = 12000;

    /**
     * The reader of the running test. Tests that destroy it themselves set it to null so that
     * close does not destroy it twice.
     */
    private ActivityController<ReadActivity> controller;

    @BeforeClass
    public static void server() {
        // Started once for the whole class; tests change its replies and networks instead of
        // restarting it.
        LocalServer.start();
    }

    @Before
    public void cleanStart() throws Exception {
        // Each test starts from wiped app state; the ad positions are then fetched again after the
        // networks are reset.
        AppTests.cleanStart();
        // the ad positions asked anew: the reading-page pool takes the server's config as it is now
        LocalServer.setReaderNetworks();
        AppTests.freshAdPositions();
    }

    @After
    public void close() {
        // The controller is null when the test destroyed the reader itself, or failed before open
        // assigned it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // the reader's last reports answer within this test
        AppTests.settle();
        // Puts back the defaults that some tests change: one sets the ad reply to "500", and
        // others limit the reader networks to "yy".
        LocalServer.setAdReply("ok");
        LocalServer.setReaderNetworks();
    }

    /**
     * When onShelf is true, the book is first added to the shelf at chapterId. KEY_IS_TMP_BOOK is
     * then passed as the string of the opposite flag. The loader returned is the one the page view
     * holds once that chapter is on screen.
     */
    private PageLoader open(int chapterId, boolean onShelf) throws InterruptedException {
        if (onShelf) {
            BookInfo book = new BookInfo();
            book.setSiteBookID(BOOK);
            book.setName("The Lantern Keeper");
            ShelfManager.getInstance().addBook(book, chapterId, true, false, true);
        }
        controller = start(reader(BOOK).putExtra(ReadActivity.KEY_IS_TMP_BOOK, String.valueOf(!onShelf)), chapterId);
        return ((PageView) controller.get().findViewById(R.id.read_page_view)).pageLoader;
    }

    /** The intent that opens the book in the reader. */
    static Intent reader(int bookId) {
        return new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra(ReadActivity.KEY_BOOK_ID, String.valueOf(bookId));
    }

    /** Starts the reader by the intent and waits for a page of the chapter on screen. */
    static ActivityController<ReadActivity> start(Intent intent, int chapterId) {
        // setup() takes the activity through creation to resume. The page itself is loaded
        // asynchronously, hence the wait below.
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        PageView view = reader.get().findViewById(R.id.read_page_view);
        // Each part is needed because loading is asynchronous. The loader may not exist yet, may
        // have no page yet, or may still show another chapter. Only when the current chapter
        // equals chapterId does start return.
        await(() -> view.pageLoader != null && view.pageLoader.getCurPage() != null
                && view.pageLoader.curChapter != null && view.pageLoader.curChapter.getChapterId() == chapterId);
        return reader;
    }

    /**
     * Joins the line texts with no separator, so paragraph breaks vanish. For example, a title
     * line followed by a content line reads as one run of text, as the imported-book assertions
     * expect.
     */
    private static String text(Page page) {
        StringBuilder sb = new StringBuilder();
        for (TextLine line : page.lines) {
            sb.append(line.text);
        }
        return sb.toString();
    }

    @Test
    public void theFirstPageShowsTheChapterTitleAndItsFirstLines() throws Exception {
        PageLoader loader = open(BOOK + 1, false);
        Page page = loader.getCurPage();
        // The opening page is a content page whose text starts with the chapter title.
        assertEquals(PageLoader.PAGE_TYPE_CONTENT, page.type);
        String text = text(page);
        assertTrue(text, text.startsWith("Chapter 1"));
        assertTrue(text, text.contains("The lamp turned slowly above the harbour."));
        // More than two pages, so the font test below can flip to page index 2.
        assertTrue(loader.curChapter.getPageCount() > 2);
    }

    /** Flips on, as a reader does, until the next chapter shows (at most 40 pages). */
    static void flipOutOfTheChapter(PageLoader loader) throws InterruptedException {
        // Flips until the chapter id changes or 40 flips have been made. It does not fail by
        // itself; callers assert the chapter they expect.
        int chapter = loader.curChapter.getChapterId();
        for (int i = 0; i < 40 && loader.curChapter.getChapterId() == chapter; i++) {
            loader.pageView.flipNext();
            // Idling the main looper for 400 ms lets the flip and the posted page loads run. The
            // short sleep gives background loading threads time between flips.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Thread.sleep(20);
        }
    }

    @Test
    public void flippingPastTheLastPageShowsTheNextChaptersFirstPage() throws Exception {
        PageLoader loader = open(BOOK + 1, false);
        flipOutOfTheChapter(loader);
        assertEquals(BOOK + 2, loader.curChapter.getChapterId());
        // Crossing into a chapter shows its page 0, not a page carried over from the previous
        // chapter.
        assertEquals(0, loader.getCurPage().index);
        assertTrue(text(loader.getCurPage()).startsWith("Chapter 2"));
    }

    @Test
    public void aLargerFontKeepsThePagesFirstCharacterInView() throws Exception {
        PageLoader loader = open(BOOK + 1, false);
        PageView view = controller.get().findViewById(R.id.read_page_view);
        view.flipNext();
        view.flipNext();
        await(() -> loader.getCurPage().index == 2);
        // The offset of the first character on page 2, which must stay on screen after the font
        // changes.
        int first = loader.getCurPage().startOffset;
        // A font size of 30 repaginates the chapter. The loader keeps the page that holds the
        // former first character. Because fewer characters fit on each page, that page's index
        // grows past 2.
        loader.applyFontSize(30);
        Page page = loader.getCurPage();
        assertTrue(page.startOffset <= first && first <= page.endOffset);
        assertTrue(page.index > 2);
    }

    @Test
    public void closingLeavesTheOffsetOnTheShelfItemAndAHistoryRow() throws Exception {
        PageLoader loader = open(BOOK + 2, true);
        PageView view = controller.get().findViewById(R.id.read_page_view);
        view.flipNext();
        await(() -> loader.getCurPage().index == 1);
        int offset = loader.getCurPage().startOffset;
        // the offset is kept only once the screen has been open for more than a second
        Thread.sleep(1100);
        // Destroying the reader is what writes the shelf item and the history row.
        controller.pause().stop().destroy();
        controller = null;
        BookShelfItem item = ShelfManager.getInstance().getShelfItem(BOOK);
        // The shelf item's chapter index holds the chapter id, BOOK + 2, not a position in the
        // book.
        assertEquals(BOOK + 2, item.getChapterIndex());
        assertEquals(offset, item.getDisplayOffset());
        // A one-element array lets the lambda below hand its query result back to the test.
        List<BookReadHistoryItem>[] rows = new List[1];
        // The history row is written asynchronously, so the table is polled off the main thread
        // until it has a row.
        await(() -> !(rows[0] = AppTests.offMain(() -> AppDatabase.getInstance().getReadHistoryDao().getAll())).isEmpty());
        assertEquals(BOOK, rows[0].get(0).bookId);
        assertEquals(offset, rows[0].get(0).displayOffset);
    }

    @Test
    public void anUndownloadedChapterWhileOfflineShowsTheToastAndStays() throws Exception {
        PageLoader loader = open(BOOK + 1, false);
        Page before = loader.getCurPage();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            // Chapter 4 has not been loaded, so opening it offline fails. It returns false, shows
            // the network toast, and leaves the same chapter and the very same Page object on
            // screen.
            assertFalse(loader.openChapterAt(BOOK + 4, 0));
            assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
            assertEquals(BOOK + 1, loader.curChapter.getChapterId());
            assertEquals(before, loader.getCurPage());
        } finally {
            // Restores a connected Wi-Fi network even when an assertion above failed.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
    }

    @Test
    public void aVipChapterForANonVipAccountIsOnePayingPageWhenFlippedOrSkippedTo() throws Exception {
        // Opened at chapter 5, the last free one. Flipping past its end reaches VIP chapter 6,
        // which is laid out as a single paying page carrying pay info.
        PageLoader loader = open(BOOK + 5, true);
        flipOutOfTheChapter(loader);
        assertEquals(BOOK + 6, loader.curChapter.getChapterId());
        assertEquals(PageLoader.PAGE_TYPE_PAYING, loader.getCurPage().type);
        assertEquals(1, loader.curChapter.getPageCount());
        assertNotNull(loader.curChapter.getPayInfo());

        // the menu's next chapter, with the locked chapter preloaded
        assertTrue(loader.openChapterAt(BOOK + 5, 0));
        await(() -> loader.curChapter.getChapterId() == BOOK + 5);
        // The menu's next-chapter button must also land on the paying page, not only a page flip.
        controller.get().findViewById(R.id.read_menu_next_chapter).performClick();
        await(() -> loader.curChapter.getChapterId() == BOOK + 6);
        assertEquals(PageLoader.PAGE_TYPE_PAYING, loader.getCurPage().type);
    }

    @Test
    public void listeningSpeaksFromThePageOnScreenThePageFollowsAndTheNextChapterGoesOn() throws Exception {
        PageLoader loader = open(BOOK + 1, false);
        ReadActivity activity = controller.get();
        PageView view = activity.findViewById(R.id.read_page_view);
        view.flipNext();
        await(() -> loader.getCurPage().index == 1);
        Page shown = loader.getCurPage();
        // Listening starts SpeechService at the chapter and start offset of the page on screen,
        // here page 1, not at the chapter's start.
        activity.findViewById(R.id.read_menu_listen).performClick();
        Intent speech = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BOOK + 1, speech.getIntExtra(SpeechService.EXTRA_CHAPTER_ID, 0));
        assertEquals(shown.startOffset, speech.getIntExtra(SpeechService.EXTRA_START_OFFSET, -1));

        // the speech reaches the page on screen, then the next one: the page follows
        activity.onSpeechRange(BOOK, BOOK + 1, shown.startOffset, shown.startOffset + 5);
        // A range that begins past page 1's endOffset moves the reader to page 2.
        activity.onSpeechRange(BOOK, BOOK + 1, shown.endOffset + 1, shown.endOffset + 6);
        assertEquals(2, loader.getCurPage().index);

        // When the chapter finishes, the service is started again for chapter 2, with that
        // chapter's text beginning at its title.
        activity.onChapterFinished(BOOK, BOOK + 1);
        Intent[] next = new Intent[1];
        // getNextStartedService removes the intent it returns, so once an intent is found it is
        // kept. The `next[0] != null` check stops a later evaluation of the condition from
        // overwriting it with null.
        await(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(BOOK + 2, next[0].getIntExtra(SpeechService.EXTRA_CHAPTER_ID, 0));
        assertTrue(next[0].getStringExtra(SpeechService.EXTRA_TEXT).startsWith("Chapter 2"));
    }

    /** Imports a TXT file of the text as the shelf's import does and opens it at its first chapter; its book id. */
    private int openImported(String name, String text) throws Exception {
        // The file is written as UTF-8 in the cache directory and imported by its path. Its
        // chapters get ids bookId + 1, bookId + 2 and so on, which is why the reader is awaited at
        // bookId + 1.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        int bookId = LocalBookHelper.importer.importFile(file.getPath(), file.lastModified(), false);
        controller = start(reader(bookId), bookId + 1);
        return bookId;
    }

    @Test
    public void anImportedTxtBookShowsItsFilesChaptersAndKeepsItsProgress() throws Exception {
        // The line before the first heading shows after chapter 1's title, giving the expected
        // joined text. The full-width indent spaces before chapter 2's line do not appear in the
        // page text.
        int bookId = openImported("Night Train.txt", "前言\n第1章 出发\n火车开了。\n\n第2章 到达\n\u3000\u3000天亮了。\n");
        PageView view = controller.get().findViewById(R.id.read_page_view);
        PageLoader loader = view.pageLoader;
        assertEquals("第1章 出发前言火车开了。", text(loader.getCurPage()));
        // At most five flips, stopping once the reader has left chapter 1.
        for (int i = 0; i < 5 && loader.curChapter.getChapterId() == bookId + 1; i++) {
            view.flipNext();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        assertEquals("第2章 到达天亮了。", text(loader.getCurPage()));
        // the offset is kept only once the screen has been open for more than a second
        Thread.sleep(1100);
        controller.pause().stop().destroy();
        controller = null;
        // Progress is kept as the id of chapter 2, that is bookId + 2.
        assertEquals(bookId + 2, ShelfManager.getInstance().getShelfItem(bookId).getChapterIndex());
    }

    @Test
    public void theCatalogOfAnImportedTxtBookListsItsChaptersAndATapOpensOne() throws Exception {
        int bookId = openImported("Two Towns.txt", "第1章 北城\n风很大。\n第2章 南城\n雨停了。\n");
        PageLoader loader = ((PageView) controller.get().findViewById(R.id.read_page_view)).pageLoader;
        // The chapter list fills asynchronously. Opening the catalog before it is filled would
        // show an empty list.
        await(() -> !controller.get().getChapterList().isEmpty());
        controller.get().findViewById(R.id.read_menu_chapters).performClick();
        // The catalog is an AlertDialog list whose items are chapter titles; position 1 is the
        // second chapter.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("第2章 南城", list.getItemAtPosition(1));
        shadowOf(list).performItemClick(1);
        // Tapping the item opens that chapter at its first page, so the text is its title followed
        // by its only line.
        await(() -> loader.curChapter.getChapterId() == bookId + 2);
        assertEquals("第2章 南城雨停了。", text(loader.getCurPage()));
    }

    /** A tap at the middle of the view, dispatched from the window as a finger's. */
    private static void tap(View view) {
        // The window location plus half the view's size gives the centre in window coordinates,
        // the frame that events sent to the root view use.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later, sent through the root view. The whole
        // hierarchy's touch handling decides which view takes the tap, unlike performClick on the
        // view.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theBannerUnderThePageTakesTapsAndItsRemoveCoverOffersMembership() throws Exception {
        // Fetches the ad positions again, on top of the reset in cleanStart.
        AppTests.freshAdPositions();
        open(BOOK + 1, false);
        ReadActivity activity = controller.get();
        View strip = activity.findViewById(R.id.read_banner_overlay);
        // The banner strip becomes visible and gets a height only after its ad has loaded.
        await(() -> strip.getVisibility() == View.VISIBLE && strip.getHeight() > 0);
        // the page ends where the banner begins
        int[] page = new int[2];
        int[] banner = new int[2];
        activity.findViewById(R.id.read_page_view).getLocationInWindow(page);
        strip.getLocationInWindow(banner);
        assertEquals(banner[1], page[1] + activity.findViewById(R.id.read_page_view).getHeight());

        // Only requests made after this count are searched, so earlier click reports do not
        // satisfy the wait.
        int before = LocalServer.requests().size();
        tap(activity.findViewById(R.id.ad_container_banner));
        await(() -> LocalServer.requests().subList(before, LocalServer.requests().size()).stream()
                .anyMatch(r -> r.path.equals("/api/ad/report/click")));
        // A tap on the banner ad opens WebViewActivity as well as sending the click report.
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());

        // The banner's remove button starts an activity whose "type" extra is "vip".
        tap(activity.findViewById(R.id.reader_ad_banner_remove));
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals("vip", offer.getStringExtra("type"));
    }

    @Test
    public void buyingOnTheSpeechSheetClosesItAndTheChapterIsSpoken() throws Exception {
        // The user gets 100 coins on the server before the reader opens locked chapter 6.
        LocalServer.setCoins(AppSettingsStore.getUserId(), 100);
        open(BOOK + 6, true);
        ReadActivity activity = controller.get();
        // Listening to a chapter that is not paid for shows a sheet tagged "speech_paying" instead
        // of starting speech at once.
        activity.findViewById(R.id.read_menu_listen).performClick();
        DialogFragment[] sheet = new DialogFragment[1];
        // The fragment is found before its dialog exists, so the wait covers both.
        await(() -> (sheet[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("speech_paying")) != null
                && sheet[0].getDialog() != null);
        sheet[0].requireDialog().findViewById(R.id.paying_button).performClick();
        Intent[] speech = new Intent[1];
        await(() -> speech[0] != null || (speech[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(BOOK + 6, speech[0].getIntExtra(SpeechService.EXTRA_CHAPTER_ID, 0));
        // Idling runs the sheet's dismissal before the check that the fragment has gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("speech_paying"));
    }

    /** Flips on (within the free chapters 1-4) until an ad page whose first ad passes the test; its ad info. */
    private AdInfo flipToAdPage(PageLoader loader, Predicate<AdInfo> test) throws InterruptedException {
        PageView view = controller.get().findViewById(R.id.read_page_view);
        // Stops searching once the reader passes chapter 4 and throws. A page counts only if it is
        // an ad page whose controller holds ad info that passes the test.
        while (loader.curChapter.getChapterId() <= BOOK + 4) {
            view.flipNext();
            run(600);
            AdInfo info = loader.adPageController.getAdInfo();
            if (loader.getCurPage().type == PageLoader.PAGE_TYPE_AD && info != null && test.test(info)) {
                return info;
            }
        }
        throw new AssertionError("no such ad page in the first four chapters");
    }

    @Test
    public void theAdPagesShowOneAdThenTheMultiAdLayoutOfThePositionsConfig() throws Exception {
        // two minutes read today; no ad page seen yet
        ReadTimeRecorder.getInstance().setReadSeconds(120);
        ExposureCounter.getInstance().reset();
        PageLoader loader = open(BOOK + 1, false);
        // The first ad page seen carries status 402.
        assertEquals(402, flipToAdPage(loader, info -> true).getAdExtra().status);
        // the ads server's config: two ads across the page (404) once an ad was seen on an ad page
        flipToAdPage(loader, info -> info.getAdExtra().status == 404);
        // The dual-ad bottom layout is now in the view hierarchy.
        assertNotNull(controller.get().findViewById(com.evveza.sea.ad.R.id.yyad_screen_across_dual_bottom));
    }

    @Test
    public void aTapOnAnAdsServerAdOfAnAdPageOpensItAndReportsTheClickOnce() throws Exception {
        // the pool asks the ads server alone
        LocalServer.setReaderNetworks("yy");
        PageLoader loader = open(BOOK + 1, false);
        // The placement id of the first ad page served by "yy", used to count that ad's click
        // reports.
        String id = flipToAdPage(loader, info -> "yy".equals(info.getAdvertiser())).getSourceInfo().placementId;
        ViewGroup holder = controller.get().findViewById(com.evveza.sea.ad.R.id.reader_ad_screen_holder);
        // The number of click reports for this placement before the tap.
        long clicks = clicks(id);
        // The tap goes to the first child of the ad page's holder, the ad view itself.
        tap(holder.getChildAt(0));
        Intent[] opened = new Intent[1];
        await(() -> opened[0] != null || (opened[0] = shadowOf(controller.get()).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), opened[0].getComponent().getClassName());
        // Exactly one activity is started for the tap.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Settling lets the click report reach the server; the count must rise by exactly one.
        AppTests.settle();
        assertEquals(clicks + 1, clicks(id));
    }

    private static long clicks(String id) {
        // Counts click reports whose "id" parameter equals the placement id.
        return LocalServer.requests("/api/ad/report/click").stream().filter(r -> id.equals(r.params.get("id"))).count();
    }

    @Test
    public void aMinuteReadGivesTheReadingPagePoolTheLevelOfTheMinutesRead() throws Exception {
        // twelve minutes read today: the server's 666 range [10, 30) is level 2
        ReadTimeRecorder.getInstance().setReadSeconds(12 * 60);
        open(BOOK + 1, false);
        // defaultLevel is private, so it is read and set by reflection. Setting it to 0 first
        // makes the change by the minute check visible.
        Field level = ReadPoolManager.class.getDeclaredField("defaultLevel");
        level.setAccessible(true);
        ReadPoolManager pool = AdPoolController.getInstance().getReadPool();
        level.setInt(pool, 0);
        // Advancing the main looper by 61 seconds lets the once-a-minute read-time check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(2, level.getInt(pool));
    }

    @Test
    public void failedPoolRequestsWhileReadingMarkTheChapterAfterTheNextForTheLowValueUnlock() throws Exception {
        // the pool asks the ads server alone, which fails
        LocalServer.setReaderNetworks("yy");
        LocalServer.setAdReply("500");
        open(BOOK + 1, false);
        // The private adUnlocker of UnlockManager, read by reflection and cast to
        // LowValueUnlockTemplate to ask which chapters it marks.
        Field field = UnlockManager.class.getDeclaredField("adUnlocker");
        field.setAccessible(true);
        LowValueUnlockTemplate template = (LowValueUnlockTemplate) field.get(UnlockManager.getInstance());
        // reading on: the server's low-value config, two failures in a row, marks the chapter after
        // the preloaded one
        PageView view = controller.get().findViewById(R.id.read_page_view);
        // Up to eight flips, stopping as soon as chapter BOOK + 3 is marked.
        for (int i = 0; i < 8 && !template.isDisplayChapter(BOOK + 3); i++) {
            view.flipNext();
            run(600);
        }
        assertTrue(template.isDisplayChapter(BOOK + 3));
    }
}
