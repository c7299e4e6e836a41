// Stands in for the Alipay SDK's AuthTask (com.alipay.sdk.app, not served here). No Alipay app or
// account is reached: an auth answers at once as granted (resultStatus 9000, result_code 200) with
// an auth code made from its input, the auth info the app hands over; an empty one fails (4000).
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /** Blocks as the SDK does (call it off the main thread); the map holds resultStatus, result, memo. */
    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> answer = new HashMap<>();
        boolean granted = !TextUtils.isEmpty(authInfo);
        answer.put("resultStatus", granted ? "9000" : "4000");
        answer.put("result", granted ? "success=true&result_code=200&auth_code=A"
                + Integer.toHexString(authInfo.hashCode()) : "");
        answer.put("memo", "");
        return answer;
    }
}
