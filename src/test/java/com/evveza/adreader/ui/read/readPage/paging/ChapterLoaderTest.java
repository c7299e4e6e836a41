/*
 * These tests drive NetChapterLoader for book 12000 against the local server. Its listener writes
 * the loaded chapter or the no-next chapter into volatile fields, which AppTests.await polls from
 * the test thread. The tests cover a download that also caches the chapter, the last chapter
 * reporting that none follows, and an offline jump to an uncached chapter that gives a toast and
 * no load. The last test builds a paid Chapter from a hand-made pay info and shows
 * SpeechPayingDialog for it in a bare FragmentActivity.
 */
package com.evveza.adreader.ui.read.readPage.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.chapter.DLChapterPayInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.service.api.ChapterApi;
import com.evveza.adreader.service.db.ChapterDbHelper;
import com.evveza.adreader.service.read.ReadProgressTracker;
import com.evveza.server.LocalServer;
import com.google.gson.Gson;

import java.util.Collections;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The listening chapter loader against the local server (book 12000: chapters 12001-12008, the
 * last three VIP), and the listen-time unlock sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterLoaderTest {
    private static final int BOOK = 12000;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The fields are volatile so a callback write on any thread is seen by the polling test
     * thread.
     */
    private volatile Chapter loaded;
    private volatile Chapter noNext;

    /**
     * The listener only records what arrives; each test reads the field that its call should fill.
     */
    private final BaseChapterLoader.ChapterLoadListener listener = new BaseChapterLoader.ChapterLoadListener() {
        @Override
        public void onChapterLoaded(Chapter chapter, int offset) {
            loaded = chapter;
        }

        @Override
        public void onNoNextChapter(Chapter currentChapter, int offset) {
            noNext = currentChapter;
        }
    };

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Before
    public void account() {
        // ChapterApi is a shared instance, and one test turns the buy view on. Every test
        // therefore starts with it off.
        ChapterApi.instance().setInBuyView(false);
        AppTests.cleanStart();
    }

    private NetChapterLoader loader() {
        // The shelf item carries only id, name and a chapter count of 8, which is the book's
        // chapter range 12001 to 12008.
        BookShelfItem book = new Gson().fromJson("{\"bookId\":" + BOOK + ",\"bookName\":\"The Lantern Keeper\",\"chapterCount\":8}",
                BookShelfItem.class);
        return new NetChapterLoader(context, book, listener);
    }

    @Test
    public void anUncachedChapterIsDownloadedAndHandedOnWithItsText() {
        // The clean start leaves the chapter uncached, so the load below must download it.
        assertFalse(ChapterDbHelper.isChapterCached(context, BOOK, 12002));
        assertTrue(loader().jumpToChapter(12002));
        AppTests.await(() -> loaded != null);
        assertEquals(12002, loaded.getChapterId());
        assertEquals("Chapter 2", loaded.getTitle());
        // Among the checks that follow, the text must contain the marker naming the book and
        // chapter, and the chapter must now be in the database.
        assertTrue(loaded.getContent().contains("(The Lantern Keeper, Chapter 2)"));
        assertTrue(ChapterDbHelper.isChapterCached(context, BOOK, 12002));
    }

    @Test
    public void theLastChapterHasNoNextChapter() {
        // the last chapter is a VIP one: the buy chosen on the pay wall buys it with coins
        ChapterApi.instance().setInBuyView(true);
        // The loader is kept in a variable because loadNextChapter must be called on the same
        // instance that loaded 12008.
        NetChapterLoader loader = loader();
        loader.jumpToChapter(12008);
        AppTests.await(() -> loaded != null);
        // A next id of 0 marks the last chapter; it is no longer a pay chapter once bought.
        assertEquals(0, loaded.getNextChapterId());
        assertFalse(loaded.isPayChapter());

        // With no next chapter, loadNextChapter returns false and reports the current chapter,
        // 12008, through onNoNextChapter.
        assertFalse(loader.loadNextChapter());
        assertEquals(12008, noNext.getChapterId());
    }

    @Test
    public void offlineAnUncachedChapterGetsTheToastAndNoLoad() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so the finally block can restore it and later tests stay
        // online.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            assertFalse(loader().jumpToChapter(12003));
            // Idling the main looper lets the posted toast appear before its text is read.
            ShadowLooper.idleMainLooper();
            assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
            // The short sleep and second idle give any background load time to report, so
            // assertNull means nothing loaded rather than not loaded yet.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertNull(loaded);
            assertFalse(ChapterDbHelper.isChapterCached(context, BOOK, 12003));
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void aPaidChapterWithoutEnoughCoinsOffersRechargeAndSubscribe() {
        // A balance of 5 is below the price of 10, which selects the recharge-and-subscribe label.
        DLChapterPayInfo payInfo = new Gson().fromJson("{\"chapterId\":12006,\"price\":10,\"balance\":5}", DLChapterPayInfo.class);
        Chapter chapter = new Chapter();
        assertTrue(chapter.load(context, BOOK, 12006, payInfo, new ReadProgressTracker(BOOK)));

        // A bare FragmentActivity is enough to host the dialog's fragment manager.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SpeechPayingDialog dialog = new SpeechPayingDialog();
        dialog.setChapterData(BOOK, chapter, Collections.emptyList());
        dialog.show(activity.getSupportFragmentManager(), "speech_paying");
        // Idling lets the show transaction commit so requireDialog() has a dialog.
        ShadowLooper.idleMainLooper();

        TextView button = dialog.requireDialog().findViewById(R.id.paying_button);
        assertEquals("充值订阅本章", button.getText().toString());
        TextView price = dialog.requireDialog().findViewById(R.id.paying_price);
        assertEquals("本章价格:10阅币", price.getText().toString());
    }
}
