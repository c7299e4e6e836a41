package com.evveza.adreader.service.pay;

/**
 * Result of a recharge / order payment.
 */
public interface PayOrderListener {
    /**
     * @param autoBuy continue buying the chapter after the recharge
     */
    void onPayResult(boolean success, boolean autoBuy);

    /**
     * A paid order: reported as a successful onPayResult, autoRenew as its auto-buy flag.
     */
    default void onPaySuccess(boolean autoRenew, boolean silent) {
        onPayResult(true, autoRenew);
    }
}
