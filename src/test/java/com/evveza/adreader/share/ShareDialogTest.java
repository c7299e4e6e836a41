/*
 * Tests a web page's share on WebViewActivity. The test opens WebViewActivity from a launcher
 * activity and takes the JavaScript bridge registered on its WebView. It calls share as page
 * script would, with a book card JSON, and idles the main looper so the share sheet is committed.
 * It checks the card shows the book name. Clicking the card must start BookDetailActivity for book
 * 5 and dismiss the sheet.
 */
package com.evveza.adreader.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.activity.WebViewActivity;
import com.evveza.adreader.ui.bookdetail.BookDetailActivity;
import com.evveza.adreader.view.webview.WebViewJsBridge;
import com.evveza.server.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A web page's share: the share sheet over WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class ShareDialogTest {

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    @Test
    public void thePagesShareShowsTheBookCardWhichOpensTheBook() throws Exception {
        AppTests.resetClickGuard();
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The empty strings and the trace are passed as they are; only the started intent is used.
        WebViewActivity.showWithTrace(launcher, "https://h5.reader.example/h5/book", "", "", "30-1-1");
        Intent intent = Shadows.shadowOf(launcher).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Robolectric's shadow WebView keeps objects added with addJavascriptInterface, so the
        // bridge can be fetched by its name and called without running script.
        WebViewJsBridge bridge = (WebViewJsBridge) Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view))
                .getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME);

        // The JSON is the book card payload. "5" is the only argument matching the book id 5
        // checked later.
        bridge.share("1", 0, "5", "{\"bookName\":\"Book Five\",\"author\":\"Ann\",\"webUrl\":\"https://h5.reader.example/h5/share\"}", "book");
        // Runs what the share call posted to the main looper, so the sheet exists before the
        // fragment lookup.
        ShadowLooper.idleMainLooper();
        ShareDialogFragment sheet = (ShareDialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag(ShareDialogFragment.class.getSimpleName());
        View view = sheet.requireView();
        assertEquals("Book Five", ((TextView) view.findViewById(R.id.tv_book_name)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.cl_top).getVisibility());

        view.findViewById(R.id.cl_top).performClick();
        // Lets the click's posted work run: the book page start and the sheet's dismissal.
        ShadowLooper.idleMainLooper();
        Intent book = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(5, book.getIntExtra(BookDetailActivity.KEY_BOOK_ID_API, 0));
        // No fragment under the sheet's tag means the click dismissed it.
        assertNull(page.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getSimpleName()));
    }
}
