package com.evveza.adreader.ui.read.readPage.paging;

import static com.evveza.adreader.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.book.BookInfo;
import com.evveza.adreader.bean.chapter.ChapterInfo;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.adreader.ui.read.readPage.paying.template.UnlockManager;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.database.YYKv;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.server.LocalServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The reader's paying page against the local server: book 12000 is a pay book (chapters past the
 * fifth cost 20 coins), book 56000 a free book (chapters past the fourth unlock by reward videos).
 */
@RunWith(RobolectricTestRunner.class)
public class PayingTest {
    /**
     * Set by open(); close() checks for null because the record-expiry test never opens a reader.
     */
    private ActivityController<ReadActivity> controller;

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Before
    public void cleanStart() throws Exception {
        AppTests.cleanStart();
        // the privacy agreement accepted (no base mode, where nothing is sold or unlocked)
        AppUtil2.putBoolean("user_agreement", true);
        AppTests.freshAdPositions();
        // the chapters whose unlock video an earlier test preloaded (kept for the app's lifetime)
        Field preloaded = UnlockManager.class.getDeclaredField("preloadedKeys");
        preloaded.setAccessible(true);
        ((Set<?>) preloaded.get(UnlockManager.getInstance())).clear();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppTests.settle();
    }

    /**
     * The book is put on the shelf at the chapter first, so the reader opens there. The loader is
     * read from the PageView's pageLoader field.
     */
    private PageLoader open(int bookId, int chapterId) throws InterruptedException {
        BookInfo book = new BookInfo();
        book.setSiteBookID(bookId);
        ShelfManager.getInstance().addBook(book, chapterId, true, false, true);
        controller = ReadActivityTest.start(ReadActivityTest.reader(bookId), chapterId);
        return ((PageView) controller.get().findViewById(R.id.read_page_view)).pageLoader;
    }

    /**
     * Reads a text view inside the paying view by id; the text(Page) overload below reads page
     * content instead.
     */
    private String text(int id) {
        return ((TextView) controller.get().findViewById(R.id.read_paying_view).findViewById(id)).getText().toString();
    }

    @Test
    public void aPaidChapterAsksToRechargeWithTooFewCoinsAndIsBoughtWithEnough() throws Exception {
        // Five coins are fewer than the 20 the chapter costs, which gives the recharge label and a
        // balance of 5.
        LocalServer.setCoins(AppSettingsStore.getUserId(), 5);
        PageLoader loader = open(12000, 12005);
        ReadActivityTest.flipOutOfTheChapter(loader);
        assertEquals(12006, loader.curChapter.getChapterId());
        assertEquals(PageLoader.PAGE_TYPE_PAYING, loader.getCurPage().type);
        assertEquals("充值订阅本章", text(R.id.bt_paying_button));
        assertEquals("价格: 20阅币", text(R.id.paying_price));
        assertEquals("余额: 5阅币", text(R.id.paying_balance));

        LocalServer.setCoins(AppSettingsStore.getUserId(), 100);
        // The chapter is reopened so the paying page picks up the new 100-coin balance and
        // switches to the plain subscribe label.
        assertTrue(loader.openChapterAt(12006, 0));
        await(() -> "订阅本章".equals(text(R.id.bt_paying_button)));
        // auto-subscribe off: only this chapter is bought
        AppTests.resetClickGuard();
        controller.get().findViewById(R.id.ll_subscribe).performClick();
        // One second of main-looper time lets the toggle's work finish before the buy tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The guard is reset again because two taps follow each other.
        AppTests.resetClickGuard();
        controller.get().findViewById(R.id.bt_paying_button).performClick();
        await(() -> loader.getCurPage() != null && loader.getCurPage().type == PageLoader.PAGE_TYPE_CONTENT
                && loader.curChapter.getChapterId() == 12006);
        assertTrue(text(loader.getCurPage()).startsWith("Chapter 6"));

        // the next paid chapter shows the balance after the purchase
        assertTrue(loader.openChapterAt(12007, 0));
        await(() -> loader.curChapter.getChapterId() == 12007);
        // 100 coins minus the 20 paid for chapter 6 leave 80, which chapter 7's pay info shows.
        assertEquals(80, loader.curChapter.getPayInfo().getBalance());
    }

    /**
     * Lines are joined without separators; that is enough for the startsWith check on the chapter
     * title.
     */
    private static String text(Page page) {
        StringBuilder sb = new StringBuilder();
        for (TextLine line : page.lines) {
            sb.append(line.text);
        }
        return sb.toString();
    }

    @Test
    public void readingTheFreeBookPastItsFreeChaptersShowsThePanelWhoseVideoUnlocksTheTemplatesChapters() throws Exception {
        // Chapter 56004 is the last free one, so flipping out of it reaches the first locked
        // chapter, 56005.
        PageLoader loader = open(56000, 56004);
        // the unlock video that the chapter before the locked ones preloads
        await(() -> AdPoolController.getInstance().getAdCount() > 0);
        ReadActivityTest.flipOutOfTheChapter(loader);
        assertEquals(56005, loader.curChapter.getChapterId());
        assertEquals(PageLoader.PAGE_TYPE_PAYING, loader.getCurPage().type);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.free_book_paying_group).getVisibility());

        AppTests.resetClickGuard();
        // The reward tip shows a dialog; dismissing it is enough for the page to turn into
        // content.
        controller.get().findViewById(R.id.free_book_pay_tip_reward).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        await(() -> loader.getCurPage().type == PageLoader.PAGE_TYPE_CONTENT);
        // the template unlocks three chapters from this one: the book's last two
        assertTrue(UnlockManager.getInstance().isChapterUnlocked(56000, 56006));
    }

    @Test
    public void theUnlockedRangeIsKeptForADayAndNotAfter() {
        List<ChapterInfo> chapters = new ArrayList<>();
        // Ten chapters, 1001 to 1010, are built from JSON holding only the chapterID field.
        for (int id = 1001; id <= 1010; id++) {
            chapters.add(new Gson().fromJson("{\"chapterID\":" + id + "}", ChapterInfo.class));
        }
        UnlockManager manager = UnlockManager.getInstance();
        manager.loadRecords(1000);
        // Starting at 1003 with a count of 3, the asserts expect 1005 unlocked while 1006 and 1002
        // are not.
        manager.markPreloadedChapters(chapters, 1000, 1003, 3, true);
        assertTrue(manager.isChapterUnlocked(1000, 1005));
        assertFalse(manager.isChapterUnlocked(1000, 1006));
        assertFalse(manager.isChapterUnlocked(1000, 1002));

        // the same records a day and a minute later
        String key = AppSettingsStore.getUserId() + 1000;
        String json = YYKv.getStringValueWithID("p_read_data", key, "");
        long stamp = System.currentTimeMillis();
        // Every stored timestamp is moved back 24 hours and one minute: 86,400,000 + 60,000 =
        // 86,460,000 ms before now.
        String old = json.replaceAll("\"timestamp\":\\d+", "\"timestamp\":" + (stamp - 24 * 3600_000L - 60_000L));
        YYKv.putStringValueWithID("p_read_data", key, old);
        // After reloading the aged records, 1004, unlocked above, must be locked again.
        manager.loadRecords(1000);
        assertFalse(manager.isChapterUnlocked(1000, 1004));
    }
}
