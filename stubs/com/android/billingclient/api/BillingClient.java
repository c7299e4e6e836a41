// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not served
// here). No store is reached: the connection always succeeds, every product asked for is
// described (SkuDetails from its id), and a purchase flow answers USER_CANCELED, so nothing is
// ever paid and nothing is owned. Only a test's own call to queueTestPurchase makes the next flow
// answer OK with that purchase, which is then owned until consumed. Listeners are called on the
// main thread, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    // the purchases a test queued (next flows) and the ones owned (not consumed yet), process-wide
    private static final List<Purchase> queued = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored here, while the library's builder throws on a null one.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Stand-in only, for tests: the next purchase flow answers OK with this purchase. */
    public static void queueTestPurchase(Purchase purchase) {
        synchronized (queued) {
            queued.add(purchase);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * onBillingServiceDisconnected is never called here, while the library calls it when the Play
     * service is lost.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            main.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            try {
                JSONObject json = new JSONObject();
                json.put("productId", sku);
                json.put("type", params.getSkuType());
                list.add(new SkuDetails(json.toString()));
            } catch (Exception ignored) {
                // a product id that JSON cannot hold is not described
            }
        }
        main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        if (params == null || params.getSkuDetails() == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "no product");
        }
        Purchase purchase;
        synchronized (queued) {
            purchase = queued.isEmpty() ? null : queued.remove(0);
        }
        if (purchase == null) {
            main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "no payment in this build"), null));
        } else {
            synchronized (owned) {
                owned.add(purchase);
            }
            List<Purchase> list = new ArrayList<>();
            list.add(purchase);
            main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), list));
        }
        return result(BillingResponseCode.OK, "");
    }

    /**
     * The type is ignored: every owned purchase is listed, where the library lists only those of
     * the asked type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        if (!ready) {
            main.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> list;
        synchronized (owned) {
            list = new ArrayList<>(owned);
        }
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    /**
     * Unlike the library, this and acknowledgePurchase do not check the connection, so they answer
     * even after endConnection.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        boolean removed;
        synchronized (owned) {
            removed = owned.removeIf(p -> p.getPurchaseToken().equals(token));
        }
        BillingResult r = removed ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        main.post(() -> listener.onConsumeResponse(r, token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        String token = params.getPurchaseToken();
        boolean known;
        synchronized (owned) {
            known = owned.stream().anyMatch(p -> p.getPurchaseToken().equals(token));
        }
        BillingResult r = known ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "not owned");
        main.post(() -> listener.onAcknowledgePurchaseResponse(r));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, while the library's build throws unless pending purchases were
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
