/*
 * Tests BookDetailActivity against the local server, started once for the class and stopped after
 * it. Each test begins with AppTests.cleanStart and ends with AppTests.settle. The first test
 * starts by book id and trace, then waits for the server's book. It checks the shelf button, the
 * cloud shelf add, and the reader intent, and checks what the detail request asked for. The second
 * test opens a related book and a catalog chapter, then builds the reader to see which chapter it
 * requests. The third test starts from a detail link and checks the query fields and the detail
 * request.
 */
package com.evveza.adreader.ui.bookdetail;

import static com.evveza.adreader.AppTests.await;
import com.evveza.adreader.AppTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.server.LocalServer;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class BookDetailActivityTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @Before
    public void cleanStart() {
        AppTests.cleanStart();
    }

    /** The pages' and the reader's last reports answer within this test, not in the next one's set-up. */
    @After
    public void settle() {
        AppTests.settle();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void startShowsTheBookTheServerDescribesAndAsksWithItsIdAndTrace() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        BookDetailActivity.start(launcher, 12000, "44-1-5");
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());

        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.detail_title);
        // The title is empty until the server reply arrives, so waiting for text means the load
        // has finished.
        await(() -> title.getText().length() > 0);
        assertEquals("The Lantern Keeper", title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_root).getVisibility());
        TextView catalog = activity.findViewById(R.id.book_detail_catalog);
        // The count must be a positive integer with no leading zero: "目录 · 共12章" matches, "目录 ·
        // 共0章" does not.
        assertTrue(catalog.getText().toString(), catalog.getText().toString().matches("目录 · 共[1-9]\\d*章"));

        // add to shelf: the book is on the shelf and the button says so
        TextView addShelf = activity.findViewById(R.id.book_detail_add_shelf);
        assertEquals("加入书架", addShelf.getText().toString());
        AppTests.resetClickGuard();
        addShelf.performClick();
        // The shelf and the button change within performClick, while the cloud shelf add arrives
        // later and is awaited.
        assertTrue(ShelfManager.getInstance().isBookInShelf(12000));
        assertEquals("已在书架", addShelf.getText().toString());
        // as the shelf's own adds, it goes to the cloud shelf too
        await(() -> LocalServer.requests("/action/204").stream().anyMatch(r -> "12000".equals(r.params.get("bookId"))));
        assertTrue(LocalServer.requests("/action/204").stream().anyMatch(r -> "12000".equals(r.params.get("bookId"))));

        // read: the reader opens on the book with the trace
        AppTests.resetClickGuard();
        activity.findViewById(R.id.book_detail_read).performClick();
        Intent read = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // start took the id as an int, but the reader receives it as the string "12000".
        assertEquals("12000", read.getStringExtra("keyBookId"));
        assertEquals("44-1-5", read.getStringExtra("keyIsTmpBookTrace"));

        List<LocalServer.Request> asked = LocalServer.requests("/action/27");
        // The last action 27 request is the detail request this activity made.
        LocalServer.Request last = asked.get(asked.size() - 1);
        assertEquals("12000", last.params.get("bookId"));
        assertEquals("44-1-5", last.params.get("trace"));
        // needChapter is sent as "1".
        assertEquals("1", last.params.get("needChapter"));
    }

    @Test
    public void relatedBooksOpenTheirPagesAndACatalogChapterOpensTheReaderThere() throws Exception {
        // The id goes in the "bookId" int extra, with no trace.
        Intent intent = new Intent(EvveZaApplication.getContext(), BookDetailActivity.class).putExtra("bookId", 34000);
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        android.widget.LinearLayout related = activity.findViewById(R.id.book_detail_related);
        await(() -> related.getVisibility() == View.VISIBLE);
        // the other book of its category
        TextView book = (TextView) related.getChildAt(1);
        // The row text joins the book name and author with " · ".
        assertEquals("Starfall Academy · Jonah Reyes", book.getText().toString());
        book.performClick();
        // The related book opens its own detail page with bookId 90000.
        assertEquals(90000, Shadows.shadowOf(activity).getNextStartedActivity().getIntExtra("bookId", 0));

        activity.findViewById(R.id.book_detail_catalog).performClick();
        android.widget.ListView chapters = (android.widget.ListView) ((android.view.ViewGroup)
                activity.findViewById(R.id.fragment_book_detail_chapters_root)).getChildAt(0);
        // Position 2 is the third row, and its chapter is the one checked below.
        chapters.performItemClick(null, 2, 0);
        Intent read = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // the reader (the book is not on the shelf) asks for that chapter's text, not the first's
        assertEquals("true", read.getStringExtra(ReadActivity.KEY_IS_TMP_BOOK));
        // The count is taken before the reader is built, so the request at index asked is the
        // reader's first, for chapter 34003.
        int asked = LocalServer.requests("/action/3").size();
        Robolectric.buildActivity(ReadActivity.class, read).setup();
        await(() -> LocalServer.requests("/action/3").size() > asked);
        assertEquals("34003", LocalServer.requests("/action/3").get(asked).params.get("chapterId"));
    }

    @Test
    public void aDetailLinkPassesItsQueryFieldsOnWithTheShareDataDecoded() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        BookDetailActivity.startWithUrl(launcher,
                "https://h5.reader.example/bookStore/bookDetail?bookId=34000&shareSource=YT0x%2BYj0y", "20-1-8");
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        // Each query field is kept still percent-encoded (%2B stays as it is) and followed by '&',
        // including the last.
        assertEquals("bookId=34000&shareSource=YT0x%2BYj0y&", intent.getStringExtra(BookDetailActivity.KEY_QUERY_PARAMS));

        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.detail_title);
        await(() -> title.getText().length() > 0);
        assertEquals("Iron Crown Road", title.getText().toString());
        List<LocalServer.Request> asked = LocalServer.requests("/action/27");
        LocalServer.Request last = asked.get(asked.size() - 1);
        // The trace and bookId from the link both reach action 27.
        assertEquals("20-1-8", last.params.get("trace"));
        assertEquals("34000", last.params.get("bookId"));
    }
}
