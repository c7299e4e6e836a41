package com.evveza.adreader;

import account.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.data.database.AppDatabase;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ClickUtil;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.manager.read.pool.frequency.FrequencyLimiter;
import com.evveza.server.LocalServer;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the app's tests share: a clean start, a new account of the local server, waiting for
 * replies that arrive on the main looper, and the database off the main thread.
 */
public final class AppTests {
    private AppTests() {
    }

    /**
     * The ad positions asked anew and a new reading-page pool, whose frequency rules come again
     * with them: an earlier test's request may have ended with its looper.
     */
    public static void freshAdPositions() throws Exception {
        FrequencyLimiter.getInstance().reset();
        for (String name : new String[]{"loaded", "loading", "lastFetchTime", "readPool"}) {
            Field field = AdPoolController.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AdPoolController.getInstance(), name.equals("lastFetchTime") ? (Object) 0L
                    : name.equals("readPool") ? null : (Object) false);
        }
    }

    /** Runs the main looper and its clock in 100 ms steps until the condition holds; fails after 15 s. */
    public static void await(BooleanSupplier condition) {
        for (int t = 0; t < 150 && !condition.getAsBoolean(); t++) {
            run(100);
        }
        assertTrue("condition not met within 15 s", condition.getAsBoolean());
    }

    /** Runs the main looper and its clock for ms, in 100 ms steps that let replies arrive. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A clean start: the key-value store on this test's files, the shelf read from it, the
     * database emptied, a user who is not new, on a new account.
     */
    public static void cleanStart() {
        freshStores();
        EvveZaApplication.getInstance().isNewUser = false;
        newAccount();
    }

    /**
     * The key-value store on this test's files, the shelf read from it, the database emptied, and
     * no screen of an earlier test left on the bus: the app's singletons outlive a test.
     */
    public static void freshStores() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ShelfManager.getInstance().reload();
        offMain(() -> {
            AppDatabase.getInstance().clearAllTables();
            return null;
        });
        try {
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
                EventBus.getDefault().unregister(subscriber);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Gives the app a new account of the server's, so that a test does not see what the tests
     * before it did to theirs: an unknown user id answers code 6 with a new account, which the
     * app switches to.
     */
    public static void newAccount() {
        UserInfo unknown = new UserInfo();
        unknown.userId = "unknown-" + UUID.randomUUID();
        AppSettingsStore.switchAccount(unknown, 501);
        action(98, new HashMap<>());
        // the switch sends its own requests, and earlier tests may still have replies under way
        settle();
    }

    /** Sends one action for the account the app is on and waits for the answer. */
    public static void action(int id, Map<String, String> params) {
        Context context = RuntimeEnvironment.getApplication();
        boolean[] answered = {false};
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, id, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                answered[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                answered[0] = true;
            }
        }, null, false);
        await(() -> answered[0]);
    }

    /** The database refuses the main thread: runs the work on a worker and returns its result. */
    public static <T> T offMain(Callable<T> work) {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(work).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        } finally {
            worker.shutdown();
        }
    }

    /** Forgets the last taps, so that a test's tap is not taken for a double tap. */
    public static void resetClickGuard() throws Exception {
        for (String name : new String[]{"lastClickTime", "lastIdClickTime"}) {
            Field last = ClickUtil.class.getDeclaredField(name);
            last.setAccessible(true);
            last.setLong(null, 0L);
        }
    }

    /** Idles the main looper until the server has seen nothing new for half a second. */
    public static void settle() {
        int quiet = 0;
        for (int seen = -1; quiet < 5; ) {
            int now = LocalServer.requests().size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the link's VIEW filter names, as the system would, after checking it is type. */
    public static <T extends Activity> ActivityController<T> openLink(Class<T> type, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(type.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits for the app to start an activity of the type (skipping the others started); its intent. */
    public static Intent awaitStarted(Class<? extends Activity> type) {
        Intent[] found = {null};
        await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
