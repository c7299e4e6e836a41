/*
 * Robolectric tests of the app database singleton. Calling getInstance on the main thread throws
 * WrongThreadException, so the other tests reach the database through AppTests.offMain. One test
 * seeds read history, queries it and deletes its rows afterward. The other seeds a legacy
 * key-value entry of removed ids and checks that they become rows.
 */
package com.evveza.data.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evveza.adreader.AppTests;
import com.evveza.common.database.DefaultKV;
import com.evveza.data.database.dao.BookReadHistoryDao;
import com.evveza.data.database.exception.WrongThreadException;
import com.evveza.data.database.model.BookReadHistoryItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    /**
     * Fills only the book id, read count and last read time of a new history row.
     */
    private static BookReadHistoryItem read(int bookId, int readCount, String time) {
        BookReadHistoryItem item = new BookReadHistoryItem();
        item.bookId = bookId;
        item.readCount = readCount;
        item.lastReadTime = time;
        return item;
    }

    @Test(expected = WrongThreadException.class)
    public void theMainThreadIsRefused() {
        AppDatabase.getInstance();
    }

    @Test
    public void latestBookReadPastAChapterCount() throws Exception {
        BookReadHistoryItem latest = AppTests.offMain(() -> {
            BookReadHistoryDao dao = AppDatabase.getInstance().getReadHistoryDao();
            dao.insert(read(1, 12, "2024-01-02 10:00:00"));
            dao.insert(read(2, 5, "2024-01-03 10:00:00"));
            dao.insert(read(3, 30, "2024-01-01 10:00:00"));
            try {
                // Books 1 (12 reads, Jan 2) and 3 (30, Jan 1) pass 9, while book 2, though newest,
                // has only 5; so the newest passing book is 1.
                return dao.findLatestAfterChapter(9);
            } finally {
                // the database outlives the test: leave no rows for the next ones
                dao.deleteByBookIds(new ArrayList<>(Arrays.asList(1, 2, 3)));
            }
        });
        assertEquals(1, latest.getBookId());
    }

    @Test
    public void legacyRemovedIdsMoveIntoRows() throws Exception {
        DefaultKV kv = DefaultKV.getInstance(RuntimeEnvironment.getApplication());
        // Holds an empty piece and a non-numeric piece; the assertion below expects only 12 and 34
        // to become rows.
        kv.putValue("removed_bookid", "12||a|34");
        Integer[] ids = AppTests.offMain(() -> AppDatabase.getInstance().getDeleteItemDao().getAllIds());
        // Sorted because the DAO's row order is not relied on.
        Arrays.sort(ids);
        assertArrayEquals(new Integer[]{12, 34}, ids);
        // The default "x" makes this prove the key now holds an empty string, not that it is
        // missing.
        assertEquals("", kv.getValue("removed_bookid", "x"));
    }
}
