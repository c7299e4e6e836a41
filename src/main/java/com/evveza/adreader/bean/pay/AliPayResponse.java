/*
 * getAlipay_trade_app_pay_response returns null when that key is missing, so check it before
 * calling getMsg. The field's snake_case name matches the JSON key.
 */
package com.evveza.adreader.bean.pay;

/**
 * The "result" JSON of an Alipay payment (Gson).
 */
public class AliPayResponse {
    private TradeAppPayResponse alipay_trade_app_pay_response;

    public TradeAppPayResponse getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public static class TradeAppPayResponse {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
