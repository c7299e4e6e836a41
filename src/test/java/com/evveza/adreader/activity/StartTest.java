/*
 * Tests the app's start through the splash activity against the local server. Each test builds the
 * splash with a launcher or VIEW intent, advances time in 100 ms slices with run, and watches for
 * the next activity the application starts. The server is started once for the class. Each test
 * begins with fresh stores, so its start counts as the first unless laterStart stores false under
 * the first-start key. The last test points the server setting at a closed port to make a login
 * report fail, then restores it and waits for the report to arrive.
 */
package com.evveza.adreader.activity;

import static com.evveza.adreader.AppTests.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.service.analytics.BiReporter;
import com.evveza.adreader.ui.main.MainActivity;
import com.evveza.common.database.DefaultKV;
import com.evveza.server.LocalServer;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    /** Each test's start is the app's first, unless it says otherwise. */
    @Before
    public void freshStores() {
        AppTests.freshStores();
    }

    /** Starts the splash with the intent and returns the activity it hands on to, within ms. */
    private Intent startSplash(Intent intent, long ms) throws InterruptedException {
        // setup() runs create, start and resume, so the splash's own timers start here. The loop
        // then polls every 100 ms: for ms=15000 that is at most 150 polls. It returns the first
        // intent started, or null if none came.
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        for (long t = 0; t < ms; t += 100) {
            run(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private void laterStart() {
        // Storing FALSE under the first-start key makes the splash treat this start as a later one
        // and not the app's first.
        DefaultKV.getInstance(app).putValue("app_first_start", Boolean.FALSE);
    }

    @Test
    public void launcherShowsTheSplashThenTheMainScreen() throws Exception {
        laterStart();
        Intent next = startSplash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 15_000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // On the way to the main screen the start must have called the server's action 121 at
        // least once.
        assertTrue(LocalServer.requests("/action/121").size() > 0);
    }

    @Test
    public void aViewLinkWithABookReachesTheMainScreenWithThatBook() throws Exception {
        laterStart();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yueyoureader://host:8082/read?channelId=cv300-x_1_34000"));
        Intent next = startSplash(link, 15_000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The link's "read" path arrives as "path_read", and the 34000 after the last underscore
        // of channelId arrives as "034000".
        assertEquals("path_read", next.getStringExtra("intent_deep_link_path"));
        // the attribution's wrapped id (a leading 0), as the shelf unwraps it
        assertEquals("034000", next.getStringExtra("intent_deep_link_book_id"));
    }

    @Test
    public void aFirstLaunchWithNoAttributionGoesOnAfterTheWait() throws Exception {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // At 4.9 s into a first start nothing has been started yet. The loop below then allows up
        // to 20 s more in 100 ms steps for the main screen.
        run(4_900);
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent next = null;
        for (long t = 0; t < 20_000 && next == null; t += 100) {
            run(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFailedLoginReportIsQueuedAndSentAgainWhenTheServerAnswers() throws Exception {
        run(1_000);
        String up = System.getProperty(LocalServer.PROPERTY);
        int deadPort;
        // Binding port 0 takes a free port from the system. Closing the socket at the end of the
        // try leaves nothing listening on that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        // the setting names a port where nothing answers: the report fails
        System.setProperty(LocalServer.PROPERTY, "http://127.0.0.1:" + deadPort);
        // The count is taken before the report, so requests made earlier to the shared server do
        // not upset the checks.
        int before = LocalServer.requests("/api/login/create.do").size();
        BiReporter.reportLogin(app, "reader-1", "0", "34000", "Iron Crown Road", 100);
        run(1_000);
        System.setProperty(LocalServer.PROPERTY, up);
        // The failed report reached no server, so the count is unchanged. With the setting
        // restored, the loop waits up to 20 s for exactly one more request: the queued report sent
        // again.
        assertEquals(before, LocalServer.requests("/api/login/create.do").size());
        for (long t = 0; t < 20_000 && LocalServer.requests("/api/login/create.do").size() == before; t += 100) {
            run(100);
        }
        assertEquals(before + 1, LocalServer.requests("/api/login/create.do").size());
    }
}
