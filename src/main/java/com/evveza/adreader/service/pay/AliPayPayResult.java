package com.evveza.adreader.service.pay;

import java.util.Map;

/**
 * The result map of an Alipay payment: resultStatus ("9000" = paid) and result (the JSON of the
 * trade response).
 */
public class AliPayPayResult {
    private String resultStatus;
    private String result;

    public AliPayPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
