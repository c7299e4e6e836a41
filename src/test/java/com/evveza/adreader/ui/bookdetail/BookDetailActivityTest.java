package com.evveza.adreader.ui.bookdetail;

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
import com.evveza.common.ClickUtil;
import com.evveza.server.LocalServer;

import java.util.List;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class BookDetailActivityTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @Before
    public void newAccount() {
        AppTests.newAccount();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    /**
     * The app's double-click guard keeps its last click in a static, across tests whose clocks
     * start over: a test starts from a clear guard.
     */
    private static void resetClickGuard() throws Exception {
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void startShowsTheBookTheServerDescribesAndAsksWithItsIdAndTrace() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        BookDetailActivity.start(launcher, 12000, "44-1-5");
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());

        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.detail_title);
        await(() -> title.getText().length() > 0);
        assertEquals("The Lantern Keeper", title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_root).getVisibility());
        TextView catalog = activity.findViewById(R.id.book_detail_catalog);
        assertTrue(catalog.getText().toString(), catalog.getText().toString().matches("目录 · 共[1-9]\\d*章"));

        // add to shelf: the book is on the shelf and the button says so
        TextView addShelf = activity.findViewById(R.id.book_detail_add_shelf);
        assertEquals("加入书架", addShelf.getText().toString());
        resetClickGuard();
        addShelf.performClick();
        assertTrue(ShelfManager.getInstance().isBookInShelf(12000));
        assertEquals("已在书架", addShelf.getText().toString());

        // read: the reader opens on the book with the trace
        resetClickGuard();
        activity.findViewById(R.id.book_detail_read).performClick();
        Intent read = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("12000", read.getStringExtra("keyBookId"));
        assertEquals("44-1-5", read.getStringExtra("keyIsTmpBookTrace"));

        List<LocalServer.Request> asked = LocalServer.requests("/action/27");
        LocalServer.Request last = asked.get(asked.size() - 1);
        assertEquals("12000", last.params.get("bookId"));
        assertEquals("44-1-5", last.params.get("trace"));
        assertEquals("1", last.params.get("needChapter"));
    }

    @Test
    public void aDetailLinkPassesItsQueryFieldsOnWithTheShareDataDecoded() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        BookDetailActivity.startWithUrl(launcher,
                "https://h5.reader.example/bookStore/bookDetail?bookId=34000&shareSource=YT0x%2BYj0y", "20-1-8");
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals("bookId=34000&shareSource=YT0x%2BYj0y&", intent.getStringExtra(BookDetailActivity.KEY_QUERY_PARAMS));

        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.detail_title);
        await(() -> title.getText().length() > 0);
        assertEquals("Iron Crown Road", title.getText().toString());
        List<LocalServer.Request> asked = LocalServer.requests("/action/27");
        LocalServer.Request last = asked.get(asked.size() - 1);
        assertEquals("20-1-8", last.params.get("trace"));
        assertEquals("34000", last.params.get("bookId"));
    }
}
