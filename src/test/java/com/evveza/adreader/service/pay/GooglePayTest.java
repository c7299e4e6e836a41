package com.evveza.adreader.service.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    /** Records what the pay callback was told, as "pending:id", "cancel", "success", "error:code". */
    static class Recorder implements GooglePay.PayCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onPending(String orderId) {
            events.add("pending:" + orderId);
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onError(int responseCode, String msg) {
            events.add("error:" + responseCode);
        }
    }

    private static Purchase purchase(String orderId, String productId, int jsonState, String token) {
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId
                + "\",\"purchaseState\":" + jsonState + ",\"purchaseToken\":\"" + token + "\"}", "sig");
    }

    @Test
    public void aPurchaseFlowWithoutATestPurchaseEndsUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        GooglePay.getInstance(activity).setPayCallback(recorder).launchPurchase("coins_100", "inapp");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("cancel"), recorder.events);
    }

    @Test
    public void aPaidInAppPurchaseIsConsumedThenSucceedsAndAPendingOneIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        GooglePay pay = GooglePay.getInstance(activity).setPayCallback(recorder);

        BillingClient.queueTestPurchase(purchase("GPA.1", "coins_100", 0, "t1"));
        pay.launchPurchase("coins_100", "inapp");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("success"), recorder.events);

        // consumed: nothing of it is left to confirm
        List<String> confirmed = new ArrayList<>();
        pay.setPurchaseConfirmListener(confirmed::add).queryPurchase("coins_100", "inapp");
        ShadowLooper.idleMainLooper();
        assertEquals(0, confirmed.size());

        BillingClient.queueTestPurchase(purchase("GPA.2", "coins_100", 4, "t2"));
        pay.launchPurchase("coins_100", "inapp");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("success", "pending:GPA.2"), recorder.events);

        // the pending purchase is still open: queryPurchase confirms its order
        pay.queryPurchase("coins_100", "inapp");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("GPA.2"), confirmed);
    }
}
