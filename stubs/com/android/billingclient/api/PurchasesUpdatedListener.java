// Stand-in for Google Play Billing's PurchasesUpdatedListener (not served here): the result of a
// purchase flow; purchases is null when none.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
