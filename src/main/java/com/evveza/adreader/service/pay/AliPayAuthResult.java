/*
 * Turns the map returned by an Alipay auth call into its status plus two fields, result_code and
 * auth_code, taken from the result's "k=v&k=v" pairs; any other key is ignored, and each getter
 * returns null for a value that was missing.
 */
package com.evveza.adreader.service.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of an Alipay auth: resultStatus ("9000" = done) and result, a "k=v&k=v" string
 * holding result_code ("200" = granted) and auth_code.
 */
public class AliPayAuthResult {
    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets strip the quotes around each value ("\"200\"" -> "200")
     */
    public AliPayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Skips a pair with no "=" or with an empty key before it.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            // Everything after the first "=" is the value, so "a=b=c" gives "b=c"; a later pair
            // with the same key overwrites an earlier one.
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    private static String removeBrackets(String value) {
        // Strips the quotes only when both ends carry one; a lone quote, or a value quoted on one
        // side only, is kept unchanged.
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
