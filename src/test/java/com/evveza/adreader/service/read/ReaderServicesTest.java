/*
 * Tests the bookmark and read-word services on MMKV-backed storage. Before each test, MMKV is
 * initialised and the keys of the two book ids used are removed, so stored values do not carry
 * over between tests. The bookmark test shows that a bookmark belongs to the page whose range
 * holds its saved offset, survives a new service instance, is kept per book, and is deleted by any
 * page holding it. The read-word test shows that the engine adds only the growth of a running
 * count within one engine instance.
 */
package com.evveza.adreader.service.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evveza.adreader.model.BookReadWords;
import com.evveza.adreader.service.readwords.BookReadWordsEngine;
import com.evveza.adreader.util.AppUtil2;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader's bookmarks and read-word totals, kept in the key-value store.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderServicesTest {
    private static final int BOOK = 1000;

    private Context context;

    @Before
    public void cleanStore() {
        context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        // These key names match what the services store; storedWords reads the same
        // "book_read_words_" key.
        for (String key : new String[]{"book_marks_" + BOOK, "book_marks_" + (BOOK + 1), "book_read_words_" + BOOK}) {
            MMKV.defaultMMKV().removeValueForKey(key);
        }
    }

    @Test
    public void bookmarkMarksThePageHoldingItsOffsetAndPersists() {
        BookmarkService service = new BookmarkService(context, BOOK);
        // the page [1200, 1800) of chapter 1003
        service.add(context, "第三章", "开头的文字", 1003, 2500, 1200, 1800, 1200);

        // The last argument to add, 1200, is the stored offset, and [1200, 1800) holds it.
        assertTrue(service.hasBookmark(1003, 1200, 1800));
        // after a larger font the page [1000, 1500) still holds offset 1200
        assertTrue(service.hasBookmark(1003, 1000, 1500));
        // This page starts at 1800, past the offset.
        assertFalse(service.hasBookmark(1003, 1800, 2400));
        // The end of the range is exclusive, so [600, 1200) does not hold 1200.
        assertFalse(service.hasBookmark(1003, 600, 1200));
        // Same range, other chapter.
        assertFalse(service.hasBookmark(1004, 1200, 1800));

        BookmarkService again = new BookmarkService(context, BOOK);
        assertTrue(again.hasBookmark(1003, 1200, 1800));
        // Bookmarks of one book id are not visible under another.
        assertFalse(new BookmarkService(context, BOOK + 1).hasBookmark(1003, 1200, 1800));

        // The delete uses a different page range, [1000, 1500). It still removes the bookmark
        // because that range holds offset 1200.
        again.delete(context, 1003, 1000, 1500);
        assertFalse(again.hasBookmark(1003, 1200, 1800));
        // `service` was built before the delete made through `again`, so it re-reads the store
        // before the check.
        service.reload(context, BOOK);
        assertFalse(service.hasBookmark(1003, 1200, 1800));
    }

    @Test
    public void readWordsAddWhatWasReadSinceTheLastSave() {
        BookReadWordsEngine engine = new BookReadWordsEngine();
        // one visit hands in its running count twice
        engine.save(new BookReadWords(BOOK, "书", 600));
        // Traced: 600 is stored first, then only 1500 - 600 = 900 more is added, giving 1500, not
        // 2100.
        engine.save(new BookReadWords(BOOK, "书", 1500));
        assertEquals(1500, storedWords());

        // the next visit starts counting again
        new BookReadWordsEngine().save(new BookReadWords(BOOK, "书", 400));
        // The fresh engine adds its whole 400: 1500 + 400 = 1900.
        assertEquals(1900, storedWords());
    }

    private long storedWords() {
        BookReadWords total = AppUtil2.fromJson(AppUtil2.getString("book_read_words_" + BOOK, ""), BookReadWords.class);
        // A null parse result counts as 0 words.
        return total == null ? 0 : total.getWords();
    }
}
