/*
 * Tests that AppUpdateManager offers a download only when the server's latest version code is
 * higher than the app's. check builds a manager, starts a check, sets the callback and waits until
 * it is called. The requests sent to action 201 show which version code the app sent. The static
 * isNeedUpgrade flag is reset after each test, and a changed latest version is put back to 1 and
 * "1.0.0" in a finally block so later tests see the server's default.
 */
package com.evveza.adreader.service.app;

import com.evveza.adreader.AppTests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.download.apk.DownloadService;
import com.evveza.server.LocalServer;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = EvveZaApplication.class)
public class AppUpdateManagerTest {

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @Before
    public void newAccount() {
        AppTests.newAccount();
    }

    /** The flag is the process's: the app of a later test has no update pending. */
    @After
    public void noUpdatePending() {
        EvveZaApplication.isNeedUpgrade = false;
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    /** Checks as the settings do; what the check told its callback. */
    private static List<String> check(Activity activity) throws Exception {
        List<String> told = new ArrayList<>();
        AppUpdateManager manager = new AppUpdateManager();
        // The callback is set only after the check starts, so the test relies on the server's
        // reply arriving after this line.
        manager.checkUpdate(activity, true);
        manager.setUpdateCallback(new AppUpdateManager.UpdateCallback() {
            @Override
            public void onUpdateFailed() {
                told.add("failed");
            }

            @Override
            public void onUpdateFinished() {
                told.add("finished");
            }
        });
        AppTests.await(() -> !told.isEmpty());
        return told;
    }

    @Test
    public void onlyANewerVersionThanTheAppsIsOfferedForDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertEquals(List.of("finished"), check(activity));
        // the manifest's version is the server's latest
        List<LocalServer.Request> sent = LocalServer.requests("/action/201");
        // The app sent version code 1, the same as the server's latest, so no upgrade is flagged.
        assertEquals("1", sent.get(sent.size() - 1).params.get("versionCode"));
        assertFalse(EvveZaApplication.isNeedUpgrade);

        // Raising the server's latest to code 2 makes the app's code 1 the older one. The check
        // still ends with "finished", but it sets isNeedUpgrade and shows a dialog.
        LocalServer.setLatestVersion(2, "1.1.0");
        try {
            assertEquals(List.of("finished"), check(activity));
        } finally {
            LocalServer.setLatestVersion(1, "1.0.0");
        }
        assertTrue(EvveZaApplication.isNeedUpgrade);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is clicked and the main looper is idled so the click's work runs,
        // and that work starts DownloadService.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent service = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
    }
}
