package com.evveza.adreader;

import account.UserInfo;

import android.content.Context;

import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ClickUtil;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.manager.read.pool.frequency.FrequencyLimiter;
import com.evveza.server.LocalServer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the app's tests share: the local server (started once, before the application makes any
 * request) and waiting for replies that arrive on the main looper.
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

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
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
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        boolean[] answered = {false};
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 98, params), params, new ApiListener() {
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
        // the switch sends its own requests, and earlier tests may still have replies under way
        settle();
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
}
