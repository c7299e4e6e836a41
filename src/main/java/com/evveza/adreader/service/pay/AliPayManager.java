/*
 * Singleton that drives the Alipay SDK for two flows. In account authorization, the auth code is
 * posted to the server to bind the account; in order payment, success is confirmed by polling the
 * server's order state. startPay and startPayOrder store the callback and ids in shared fields,
 * create a new PayHandler and run the blocking SDK call on an IO coroutine, which posts the result
 * map back as MSG_AUTH or MSG_PAY. Both flows end in release(), which clears those fields, pending
 * handler messages and HTTP requests tagged with this instance. A second flow started before the
 * first ends overwrites its state.
 */
package com.evveza.adreader.service.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.pay.AliPayResponse;
import com.evveza.adreader.service.api.PayApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.Util;

import com.evveza.sea.ad.AdSdk;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;

import autobuy.AutoBuyHelper;

import account.AccountHolder;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import account.UserInfo;

public class AliPayManager {

    /**
     * Message codes telling PayHandler which kind of result map it received.
     */
    private static final int MSG_PAY = 1;
    private static final int MSG_AUTH = 2;
    private static final AliPayManager INSTANCE = new AliPayManager();
    private PayHandler handler;
    private PayOrderListener payListener;
    private AuthCallback authCallback;
    private String tradeNo;
    private String orderNo;
    private boolean autoRenew;
    private boolean silent;

    public static boolean isAlipayInstalled(Context context) {
        if (AppUtil.isAppInstalled(context, "com.eg.android.AlipayGphone"))
            return true;
        return false;
    }

    public static AliPayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Because fetchOrderInfo and bindAlipayAccount use the same String.valueOf(this) tag, this
     * also cancels any pending order-info request.
     */
    private void release() {
        if (authCallback != null)
            authCallback = null;
        if (payListener != null)
            payListener = null;
        if (handler != null) {
            // Dropping queued messages keeps a late SDK result from reaching a finished flow.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        HttpEngine.getInstance().cancel(String.valueOf(this));
        tradeNo = null;
        orderNo = null;
    }

    /**
     * Requests server action 95. The callback gets the response data as a string on code 0;
     * otherwise it gets an error such as "500 : msg" built from the code and message.
     */
    public void fetchOrderInfo(OrderInfoCallback onResult2) {
        HashMap<String, String> params = new HashMap<>();
        String apiUrl = ActionUrl.getUrl(EvveZaApplication.getContext(), 95, params);
        ApiEngine.postFormASyncWithTag(String.valueOf(this), apiUrl, params, new ApiListener() {
            @Override
            public void onFailure(int code, String msg) {
                onResult2.onOrderInfo(false, "", code + " : " + msg);
            }

            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() == 0) {
                    onResult2.onOrderInfo(true, response.getData().toString(), "");
                } else {
                    onResult2.onOrderInfo(false, "", response.getCode() + " : " + response.getMsg());
                }
            }
        }, true);
    }

    public void startPay(Activity activity, String url, AuthCallback onResult) {
        authCallback = onResult;
        tradeNo = url;
        // The local copy lets the IO lambda post to this handler even if release() later nulls the
        // field.
        PayHandler payHandler = handler = new PayHandler(this);
        // authV2 blocks until the user finishes in Alipay, so it runs on the IO dispatcher.
        Coroutine.execute(Dispatcher.IO, () -> payHandler.obtainMessage(MSG_AUTH, new AuthTask(activity).authV2(url, true)).sendToTarget());
    }

    /**
     * release() follows the callback, so each flow reports once and its callback is then dropped.
     */
    private void notifyCallback(boolean success, String statusCode, String msg) {
        if (authCallback != null)
            authCallback.onAuthResult(success, statusCode, msg);
        release();
    }

    private void bindAlipayAccount(boolean success, String code) {
        if (success) {
            // Cancels earlier requests with this tag before sending the bind request.
            HttpEngine.getInstance().cancel(String.valueOf(this));
            HashMap<String, String> params = new HashMap<>();
            params.put("authCode", code);
            String apiUrl = ActionUrl.getUrl(EvveZaApplication.getContext(), 94, params);
            ApiEngine.postFormASyncWithTag(String.valueOf(this), apiUrl, params, new ApiListener() {
                @Override
                public void onFailure(int code, String msg) {
                    notifyCallback(false, "evveza_" + code, "");
                }

                @Override
                public void onResponse(ApiResponse response) {
                    if (response.getCode() == 0) {
                        try {
                            // A parse failure is only printed; success is still reported because
                            // the server code was 0.
                            if (!TextUtils.isEmpty(response.getData().toString())) {
                                UserInfo userInfo = (UserInfo) AppUtil2.convertTo(response.getData(), UserInfo.class);
                                YYLog.logE("userInfo", " 绑定回调  支付宝绑定结果 == " + userInfo.getAlipayBindState());
                                AccountHolder.instance.updateUserInfo(userInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        notifyCallback(true, "evveza_" + response.getCode(), response.getMsg());
                    } else {
                        notifyCallback(false, "evveza_" + response.getCode(), response.getMsg());
                    }
                }
            }, true);
        } else {
            // On failure, code holds the alipay_<status>_<resultCode> string built in
            // handleAuthResult.
            notifyCallback(false, code, "");
        }
    }

    public void startPayOrder(Activity activity, String url, String authCode, boolean autoRenew, boolean silent, PayOrderListener onResult) {
        payListener = onResult;
        // The authCode argument becomes the order number polled in handlePayResult.
        orderNo = authCode;
        this.autoRenew = autoRenew;
        this.silent = silent;
        PayHandler payHandler = handler = new PayHandler(this);
        Coroutine.execute(Dispatcher.IO, () -> payHandler.obtainMessage(MSG_PAY, new PayTask(activity).payV2(url, true)).sendToTarget());
    }


    private void handlePayResult(Map<String, String> message) {
        AliPayPayResult apr = new AliPayPayResult(message);
        String resultInfo = apr.getResult();
        String resultStatus = apr.getResultStatus();
        // The result JSON is only used for the failure message.
        AliPayResponse response = Util.Gson.fromJson(resultInfo, AliPayResponse.class);
        if (TextUtils.equals("9000", resultStatus)) {
            //轮询订单状态，最多3秒
            long start = System.currentTimeMillis();
            // Checks the server every 500 ms for about 3 seconds; the listener is told of success
            // after the loop whether or not a check returned true.
            while (System.currentTimeMillis() - start < 3000) {
                if (PayApi.instance().checkOrderState(EvveZaApplication.getContext(), orderNo)) {
                    break;
                } else {
                    SystemClock.sleep(500);
                }
            }
            if (payListener != null) {
                payListener.onPaySuccess(autoRenew, silent);
                AutoBuyHelper.onPaySuccess();
            }
        } else {
            // On any other status only a toast is shown, and payListener is not called.
            if (response != null)
                ToastUtil.show(EvveZaApplication.getContext(), response.getAlipay_trade_app_pay_response().getMsg(), 1);
            else
                ToastUtil.show(EvveZaApplication.getContext(), "支付失败", 1);
        }
        release();
    }

    private static void showNotInstalledToast(Context context) {
        ToastUtil.show(context, "您的手机未安装支付宝", 1);
    }

    public static void openAlipay(Context context, String payInfoJson) {
        try {
            if (!isAlipayInstalled(context)) {
                YYHandler.getInstance().runOnUi(() -> showNotInstalledToast(context));
                return;
            }
            // payInfoJson must be a JSON string literal, such as a quoted value, because Gson
            // parses it as a String.
            String payInfo = Util.Gson.fromJson(payInfoJson, String.class);
            String encodedPayInfo = URLEncoder.encode(payInfo, "UTF-8");

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=" + encodedPayInfo));
            context.startActivity(intent);
            // These flags are set only after startActivity returns without throwing.
            EvveZaApplication.mSuccessionSignState = true;
            AdSdk.setForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OrderInfoCallback {
        void onOrderInfo(boolean success, String orderInfo, String errorMsg);
    }

    public interface AuthCallback {
        void onAuthResult(boolean success, String statusCode, String msg);
    }

    /**
     * Created without a Looper, so it binds to the looper of the thread calling startPay or
     * startPayOrder. Results, including the 3-second polling in handlePayResult, run on that
     * thread. It holds the manager only through a weak reference.
     */
    static class PayHandler extends Handler {
        WeakReference<AliPayManager> ownerRef;

        public PayHandler(AliPayManager owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            AliPayManager owner = ownerRef.get();
            if (owner == null)
                return;
            if (msg.what == MSG_PAY) {
                // msg.obj is the result map returned by the SDK call.
                getInstance().handlePayResult((Map<String, String>) msg.obj);
            } else if (msg.what == MSG_AUTH) {
                getInstance().handleAuthResult((Map<String, String>) msg.obj);
            }
        }
    }

    /**
     * Success needs status 9000 and result code 200; otherwise status S and code C become the
     * error "alipay_S_C", which is passed on to the callback.
     */
    private void handleAuthResult(Map<String, String> message) {
        AliPayAuthResult result = new AliPayAuthResult(message, true);
        String resultStatus = result.getResultStatus();
        boolean success = TextUtils.equals(resultStatus, "9000") && TextUtils.equals(result.getResultCode(), "200");
        bindAlipayAccount(success, success ? result.getAuthCode() : "alipay_" + resultStatus + "_" + result.getResultCode());
    }
}
