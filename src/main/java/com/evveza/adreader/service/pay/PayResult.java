/*
 * Value holder for a payment outcome: a PayState, plus an optional billing Purchase, a text
 * payload or a parameter error, and an order id that is set fluently.
 */
package com.evveza.adreader.service.pay;

import com.android.billingclient.api.Purchase;

public class PayResult {
    public PayResult(PayState result) {
        state = result;
    }

    public PayResult(PayState result, Purchase p) {
        state = result;
        purchase = p;
    }

    /**
     * The string goes to paramError when the state is PARAM_CHECK and to payload for every other
     * state.
     */
    public PayResult(PayState result, String payload) {
        state = result;
        if (result == PayState.PARAM_CHECK) {
            paramError = payload;
        } else {
            this.payload = payload;
        }
    }

    /**
     * 支付状态，取 PayState
     */
    public com.evveza.adreader.service.pay.PayState state;
    public Purchase purchase;
    /**
     * 非参数校验状态时的附加信息
     */
    public String payload;
    /**
     * 订单ID
     */
    public String orderId;
    /**
     * 支付参数校验失败的填充错误信息
     */
    public String paramError;

    public PayResult setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }
}
