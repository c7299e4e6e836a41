/*
 * Tests how ApiEngine's form posts and the shelf and user APIs react to the local server's
 * replies: result codes 6 and 256, a body that is not the reply envelope, a pulled book and a VIP
 * exchange. post builds the URL for an action number with empty parameters and passes a Calls
 * listener that records replies and failure codes. Each test then polls with await until the
 * listener, a dialog or a result list shows the outcome. Tests that need an account the server
 * knows create one with newAccount first.
 */
package com.evveza.adreader.service.api;

import static com.evveza.adreader.AppTests.await;
import static com.evveza.adreader.AppTests.newAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import account.UserInfo;

import com.evveza.adreader.activity.base.YYActivityManager;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.shelf.ShelfManager;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.server.LocalServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    /** Collects what a listener is told. */
    static class Calls extends ApiListener {
        /**
         * Replies are kept whole, while failures keep only their code, so failure messages are
         * never checked.
         */
        final List<ApiResponse> responses = new ArrayList<>();
        final List<Integer> failures = new ArrayList<>();

        @Override
        public void onResponse(ApiResponse response) {
            responses.add(response);
        }

        @Override
        public void onFailure(int code, String msg) {
            failures.add(code);
        }
    }

    private static UserInfo user(String id) {
        UserInfo user = new UserInfo();
        user.userId = id;
        return user;
    }

    /**
     * The same empty map is used to build the URL and as the posted form. The post is
     * asynchronous, so callers must await the returned Calls.
     */
    private Calls post(int action) {
        Map<String, String> params = new HashMap<>();
        Calls calls = new Calls();
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, action, params), params, calls, null, false);
        return calls;
    }

    @Test
    public void code6SwitchesTheAccountAndStillCallsTheListener() {
        // Switching to an id the server does not know makes action 98 answer code 6. The listener
        // still gets that reply, and the stored user id changes to a different, non-empty one.
        AppSettingsStore.switchAccount(user("gone-account"), 501);
        Calls calls = post(98);
        await(() -> !calls.responses.isEmpty());
        assertEquals(6, calls.responses.get(0).getCode());
        assertNotEquals("gone-account", AppSettingsStore.getUserId());
        assertFalse(AppSettingsStore.getUserId().isEmpty());
    }

    @Test
    public void code256ShowsTheNoticeAndCallsNothing() {
        newAccount();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The notice needs a current activity to show on, so the built one is registered before
        // the post.
        YYActivityManager.getInstance().setCurrentActivity(activity);
        // Cancelling this account on the server makes its next reply carry code 256.
        LocalServer.cancelAccount(AppSettingsStore.getUserId());

        Calls calls = post(98);
        try {
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) notice.findViewById(android.R.id.message)).getText().length() > 0);
            // With code 256 neither callback runs: both lists stay empty while the notice is
            // showing.
            assertTrue(calls.responses.isEmpty());
            assertTrue(calls.failures.isEmpty());
        } finally {
            // the app's next requests go as an account the server still serves
            newAccount();
        }
    }

    @Test
    public void anUnparseableBodyReachesOnFailure() {
        // action 50 answers the caller's IP as plain text, not the reply envelope
        Calls calls = post(50);
        await(() -> !calls.failures.isEmpty());
        assertTrue(calls.responses.isEmpty());
        // The plain-text body cannot be parsed, so the listener gets a failure with code -1 and no
        // response.
        assertEquals(-1, (int) calls.failures.get(0));
    }

    @Test
    public void pullBookPutsTheBookOnTheShelfAndOpensIt() {
        newAccount();
        List<Integer> opened = new ArrayList<>();
        ShelfApi.instance().getPullBook(context, Collections.singletonList(34000), new ShelfApi.OnBookListener() {
            @Override
            public void openBook(int bookId) {
                opened.add(bookId);
            }

            @Override
            public void onOpenFail(int code, String msg) {
                // Failure codes are stored negated so they cannot pass for a book id: code 3 would
                // appear as -3 and fail the 34000 check.
                opened.add(-code);
            }
        });
        await(() -> !opened.isEmpty());
        assertEquals(Integer.valueOf(34000), opened.get(0));
        assertTrue(ShelfManager.getInstance().isBookInShelf(34000));
    }

    @Test
    public void vipInfoAfterAnExchangeMakesTheUserVip() {
        newAccount();
        assertFalse(AppSettingsStore.isVip());
        Calls exchange = new Calls();
        UserApi.instance().exchangeVip(context, 1, 0, "", exchange);
        await(() -> !exchange.responses.isEmpty());
        assertEquals(0, exchange.responses.get(0).getCode());

        List<Integer> codes = new ArrayList<>();
        // The exchange's code 0 is checked first. isVip is read only after getUserVipInfo's
        // callback has run.
        UserApi.instance().getUserVipInfo(context, 0, (code, data) -> codes.add(code));
        await(() -> !codes.isEmpty());
        assertTrue(AppSettingsStore.isVip());
    }
}
