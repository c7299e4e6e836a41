/*
 * Drives a Google Play purchase end to end with one shared BillingClient, whose purchase listener
 * is this object. launchPurchase records the product's type, connects, looks up the product's
 * details and opens the billing flow in the latest activity; the answer comes back in
 * onPurchasesUpdated, which settles a paid purchase by consuming or acknowledging it and then
 * calls onSuccess. queryPurchase follows the same settle path for purchases already open but
 * reports to the confirm listener instead. The callback, the listener and the type map are shared
 * by all calls, so setPayCallback must come before launchPurchase for its outcome to be delivered.
 */
package com.evveza.adreader.service.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.evveza.common.YYLog;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play payments of the web pages: one billing client for the process, used by the page's
 * activity (getInstance(activity) binds the one in front). launchPurchase buys a product of type
 * "inapp" (consumed once paid, so it can be bought again) or "subs" (acknowledged); the outcome
 * goes to the PayCallback on the main thread. queryPurchase finishes a purchase of the product
 * left open (e.g. paid later or pending) and tells the confirm listener its order id.
 */
public class GooglePay implements PurchasesUpdatedListener {
    private static final String TAG = "GooglePay";

    public interface PayCallback {
        /** Paid but not settled yet (e.g. cash payment); the order id, "" when unknown. */
        void onPending(String orderId);

        void onCancel();

        void onSuccess();

        void onError(int responseCode, String msg);
    }

    public interface PurchaseConfirmListener {
        void onConfirm(String orderId);
    }

    private static GooglePay instance;

    private final BillingClient billingClient;
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private PayCallback payCallback;
    private PurchaseConfirmListener purchaseConfirmListener;
    /** Product id -> type of the flows started here, to settle their purchases by type. */
    private final Map<String, String> productTypes = new HashMap<>();

    /**
     * The application context keeps the long-lived client from holding the first activity;
     * enablePendingPurchases lets the billing library deliver pending purchases.
     */
    private GooglePay(Activity activity) {
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    public static synchronized GooglePay getInstance(Activity activity) {
        if (instance == null) {
            instance = new GooglePay(activity);
        }
        // Replaced on every call, so the flow opens in the activity that asked last; the weak
        // reference lets a closed activity be collected.
        instance.activityRef = new WeakReference<>(activity);
        return instance;
    }

    public GooglePay setPayCallback(PayCallback callback) {
        this.payCallback = callback;
        return this;
    }

    public GooglePay setPurchaseConfirmListener(PurchaseConfirmListener listener) {
        this.purchaseConfirmListener = listener;
        return this;
    }

    /** Buys productId; type is "inapp" or "subs". */
    public void launchPurchase(String productId, String type) {
        if (TextUtils.isEmpty(productId)) {
            notifyError(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "商品不存在");
            return;
        }
        // Stored before the flow so that handlePurchase later knows whether to consume or
        // acknowledge this product.
        productTypes.put(productId, type);
        connect(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Collections.singletonList(productId))
                    .setType(type)
                    .build();
            billingClient.querySkuDetailsAsync(params, (result, list) -> {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    notifyError(result.getResponseCode(), result.getDebugMessage());
                    return;
                }
                // If several details share the id, the last one wins.
                SkuDetails details = null;
                if (list != null) {
                    for (SkuDetails d : list) {
                        if (productId.equals(d.getSku())) {
                            details = d;
                        }
                    }
                }
                Activity activity = activityRef.get();
                // An activity that is gone or finishing is reported with the same code and message
                // as a missing product.
                if (details == null || activity == null || activity.isFinishing()) {
                    notifyError(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "商品不存在");
                    return;
                }
                BillingResult launch = billingClient.launchBillingFlow(activity,
                        BillingFlowParams.newBuilder().setSkuDetails(details).build());
                // Only a launch failure is reported here; the purchase result itself arrives in
                // onPurchasesUpdated.
                if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    notifyError(launch.getResponseCode(), launch.getDebugMessage());
                }
            });
        });
    }

    /** Looks for an open purchase of productId (type "inapp"/"subs"), settles it, confirms its order. */
    public void queryPurchase(String productId, String type) {
        productTypes.put(productId, type);
        connect(() -> billingClient.queryPurchasesAsync(type, (result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                return;
            }
            for (Purchase purchase : purchases) {
                if (!purchase.getSkus().contains(productId)) {
                    continue;
                }
                // A paid purchase is settled first and confirmed only once settling succeeds; a
                // pending one is confirmed at once without settling.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    settle(purchase, type, () -> notifyConfirm(purchase.getOrderId()));
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    notifyConfirm(purchase.getOrderId());
                }
            }
        }));
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // OK with a null list does nothing.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (payCallback != null) {
                payCallback.onCancel();
            }
        } else {
            // Every code other than OK and USER_CANCELED is an error; an empty debug message is
            // replaced by a fixed text.
            notifyError(code, TextUtils.isEmpty(result.getDebugMessage()) ? "支付失败" : result.getDebugMessage());
        }
    }

    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            if (payCallback != null) {
                payCallback.onPending(purchase.getOrderId());
            }
            return;
        }
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // The type defaults to in-app, so a product missing from the in-memory map, such as one
        // bought before the process restarted, is consumed; a purchase that is a "subs" product
        // launched here is acknowledged instead.
        String type = BillingClient.SkuType.INAPP;
        for (String sku : purchase.getSkus()) {
            if (productTypes.containsKey(sku)) {
                // With several known skus in one purchase, the last one's type is used.
                type = productTypes.get(sku);
            }
        }
        settle(purchase, type, () -> {
            if (payCallback != null) {
                payCallback.onSuccess();
            }
        });
    }

    /** Consumes an in-app purchase, acknowledges a subscription once, then runs done. */
    private void settle(Purchase purchase, String type, Runnable done) {
        if (BillingClient.SkuType.SUBS.equals(type)) {
            // An already acknowledged subscription needs no second acknowledgement, so done runs
            // at once.
            if (purchase.isAcknowledged()) {
                done.run();
                return;
            }
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build(), r -> {
                if (r.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    done.run();
                } else {
                    // Failures of settling go to the pay callback, even when the settle came from
                    // queryPurchase.
                    notifyError(r.getResponseCode(), r.getDebugMessage());
                }
            });
        } else {
            billingClient.consumeAsync(ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build(), (r, token) -> {
                if (r.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    done.run();
                } else {
                    notifyError(r.getResponseCode(), r.getDebugMessage());
                }
            });
        }
    }

    /** Runs task once the client is connected. */
    private void connect(Runnable task) {
        // When the client is not ready, startConnection runs the task from its setup callback, or
        // reports the setup error instead.
        if (billingClient.isReady()) {
            task.run();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    task.run();
                } else {
                    notifyError(result.getResponseCode(), result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; because isReady is then false, the next connect call starts a new
                // connection.
                YYLog.logE(TAG, "billing service disconnected");
            }
        });
    }

    private void notifyConfirm(String orderId) {
        if (purchaseConfirmListener != null) {
            // A null order id is passed on as "".
            purchaseConfirmListener.onConfirm(orderId == null ? "" : orderId);
        }
    }

    private void notifyError(int code, String msg) {
        YYLog.logE(TAG, "pay error " + code + ": " + msg);
        if (payCallback != null) {
            payCallback.onError(code, msg);
        }
    }
}
