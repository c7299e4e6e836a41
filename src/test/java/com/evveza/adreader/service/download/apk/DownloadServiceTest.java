/*
 * Checks the APK download end to end against the local server. The test asks DownloadService to
 * fetch a file, takes the service start it queued, and drives the service by hand. A callback
 * records every progress value; the test waits until that list holds 100 or -1. It then checks the
 * saved file, the single request the server received and the installer intent. Because -1 also
 * ends the wait, a failed download stops the wait early, and the following assertion prints the
 * recorded values.
 */
package com.evveza.adreader.service.download.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evveza.adreader.AppTests;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.server.LocalServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class DownloadServiceTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void anApkIsDownloadedFromTheServerSettingReportedToHundredAndHandedToTheInstaller() throws Exception {
        Context app = EvveZaApplication.getContext();
        List<Integer> progress = new ArrayList<>();
        String url = "https://cdn.reader.example/files/reader-1.0.0.apk";
        DownloadService.startDownloadWithCallback(app, url, "reader", (u, p) -> {
            assertEquals(url, u);
            progress.add(p);
        });
        // Under Robolectric the start call only records the service intent. The test builds the
        // service from that intent itself.
        Intent start = Shadows.shadowOf((Application) app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());

        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, start).create();
        // create() runs only onCreate, so the intent is delivered by calling onStartCommand
        // directly.
        controller.get().onStartCommand(start, 0, 1);
        AppTests.await(() -> progress.contains(100) || progress.contains(-1));
        assertTrue(progress.toString(), progress.contains(100));
        // Runs anything the service posted to the main thread on completion before the file and
        // installer checks.
        ShadowLooper.idleMainLooper();
        // The file is named after the last path segment of the URL and stored under a "download"
        // folder in the app's external files directory.
        File apk = new File(new File(app.getExternalFilesDir(null), "download"), "reader-1.0.0.apk");
        assertTrue(apk.length() > 0);
        // The cdn host in the URL is answered by LocalServer. Exactly one request for the path is
        // allowed, and the failure message lists every recorded request.
        assertEquals(LocalServer.requests().toString(), 1, LocalServer.requests("/files/reader-1.0.0.apk").size());

        Intent install = Shadows.shadowOf((Application) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
