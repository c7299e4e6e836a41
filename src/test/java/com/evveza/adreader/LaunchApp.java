package com.evveza.adreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.evveza.server.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test; surefire's default includes skip the name): starts the local
 * server, then runs the app as Android would: the manifest's Application, then the LAUNCHER
 * activity, or the activity whose VIEW filter takes the link given as -Dstart.link. It idles the
 * main looper through the splash's timers, follows each activity started, writes a PNG of each
 * screen shown to target/screens/<Activity>.png (the last one once its pages have loaded), following a
 * screen that the main screen opens by itself, and prints the screens (also listed in
 * target/screens/screens.txt) and the server calls made. Run by `mvn -q -Pstart process-test-classes [-Dlink=URI]`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    /** Looper time allowed for the whole start (the splash waits at most ~10 s). */
    private static final Duration LIMIT = Duration.ofSeconds(30);
    private static final Duration STEP = Duration.ofMillis(100);
    /** Time the main screen is given to load its pages before it is drawn. */
    private static final Duration SETTLE = Duration.ofSeconds(4);
    private static final String MAIN_SCREEN = "com.evveza.adreader.ui.main.MainActivity";
    private static final File SCREENS = new File("target/screens");

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String link = System.getProperty("start.link", "").trim();
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        if (target == null) {
            throw new AssertionError("no activity in the manifest takes " + intent);
        }
        intent.setComponent(new ComponentName(app, target.activityInfo.name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.err.println("start: " + (link.isEmpty() ? "launcher" : "link " + link)
                + " -> " + target.activityInfo.name + " (server " + System.getProperty(LocalServer.PROPERTY) + ")");

        List<String> shown = new ArrayList<>();
        Activity current = show(intent, shown);
        Duration waited = Duration.ZERO;
        while (!MAIN_SCREEN.equals(current.getClass().getName())) {
            if (waited.compareTo(LIMIT) >= 0) {
                throw new AssertionError("no main screen after " + LIMIT.getSeconds() + " s; screens: " + shown);
            }
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            waited = waited.plus(STEP);
            // the server's replies and the attribution platforms run on other threads in real
            // time: the looper's clock keeps pace with them, as on a device
            Thread.sleep(STEP.toMillis());
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                current = show(next, shown);
            }
        }
        // the main screen's pages load from the server: let their replies come; a screen that it
        // opens by itself (the reader of a read link's book) is followed and given the same time
        for (Duration settle = Duration.ZERO; settle.compareTo(SETTLE) < 0; settle = settle.plus(STEP)) {
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            Thread.sleep(STEP.toMillis());
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                current = show(next, shown);
                settle = Duration.ZERO;
            }
        }
        screenshot(current);
        Set<String> calls = new LinkedHashSet<>();
        for (LocalServer.Request r : LocalServer.requests()) {
            calls.add(r.method + " " + r.path);
        }
        System.err.println("server calls: " + calls);
        System.err.println("screens shown: " + String.join(" -> ", shown));
        List<String> lines = new ArrayList<>(shown);
        lines.add("server calls: " + calls);
        Files.write(new File(SCREENS, "screens.txt").toPath(), lines);
    }

    /** Creates, starts and resumes the activity an intent names, as Android would, and draws it. */
    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent, List<String> shown) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        File png = screenshot(activity);
        shown.add(type.getSimpleName() + extras(intent));
        System.err.println("screen: " + type.getSimpleName() + " -> " + png.getPath() + extras(intent));
        return activity;
    }

    /** The intent's extras that carry a value, as " {key=value, ...}". */
    private static String extras(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return "";
        }
        List<String> out = new ArrayList<>();
        for (String key : new TreeSet<>(bundle.keySet())) {
            Object value = bundle.get(key);
            if (value != null && !"".equals(value) && !Boolean.FALSE.equals(value)) {
                out.add(key + "=" + value);
            }
        }
        return out.isEmpty() ? "" : " " + out;
    }

    /** Draws the activity's window into a bitmap and writes target/screens/<Activity>.png. */
    private static File screenshot(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        File out = new File(SCREENS, activity.getClass().getSimpleName() + ".png");
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return out;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
