/*
 * Inserts a history row for book 78000, which is not on the shelf, then opens ReadHistoryActivity.
 * The single row's button first shows the label for adding to the shelf, and its click shelves the
 * book. Once the row is rebuilt, the button's label changes and its click starts ReadActivity with
 * the book id and the trace extra the history screen was given.
 */
package com.evveza.adreader.ui.readhistory;

import static com.evveza.adreader.AppTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.data.database.AppDatabase;
import com.evveza.data.database.model.BookReadHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class ReadHistoryActivityTest {

    @Test
    public void aBookReadButNotShelvedCanBeShelvedThenRead() throws Exception {
        AppTests.freshStores();
        BookReadHistoryItem item = new BookReadHistoryItem();
        item.bookId = 78000;
        item.bookName = "Silk and Thunder";
        item.author = "Lin Yue";
        item.chapterIndex = 3;
        // The last read time is stored as a string of epoch milliseconds.
        item.lastReadTime = String.valueOf(System.currentTimeMillis());
        // The insert runs through offMain, off the main thread, and returns before the activity is
        // built.
        AppTests.offMain(() -> {
            AppDatabase.getInstance().getReadHistoryDao().insert(item);
            return null;
        });

        Intent intent = new Intent(EvveZaApplication.getContext(), ReadHistoryActivity.class);
        intent.putExtra("tabIsHide", false);
        // This trace value comes back on the reader intent under "keyIsTmpBookTrace".
        intent.putExtra("trace", "20-1-13");
        ReadHistoryActivity activity = Robolectric.buildActivity(ReadHistoryActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.read_history_list);
        // The list adapter is filled asynchronously, so the test waits for a row.
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());

        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Silk and Thunder", ((TextView) row.findViewById(R.id.tv_book_name)).getText().toString());
        Button button = row.findViewById(R.id.button);
        assertEquals("加书架", button.getText().toString());
        // The click guard is reset before each of the two quick clicks so that neither click is
        // dropped.
        AppTests.resetClickGuard();
        button.performClick();
        assertTrue(ShelfManager.getInstance().isBookInShelf(78000));

        AppTests.resetClickGuard();
        // The row is built again because the old view still shows the pre-shelving label.
        row = list.getAdapter().getView(0, null, list);
        button = row.findViewById(R.id.button);
        assertEquals("去阅读", button.getText().toString());
        button.performClick();
        Intent read = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The book id is passed as a string under "keyBookId".
        assertEquals("78000", read.getStringExtra("keyBookId"));
        assertEquals("20-1-13", read.getStringExtra("keyIsTmpBookTrace"));
    }
}
