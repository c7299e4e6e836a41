// Stands in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served here). No Alipay app or
// account is reached, so nothing is ever paid: every payment answers as one the user backed out
// of (resultStatus 6001, no trade response).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks as the SDK does (call it off the main thread); the map holds resultStatus, result, memo. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "用户中途取消");
        return answer;
    }
}
