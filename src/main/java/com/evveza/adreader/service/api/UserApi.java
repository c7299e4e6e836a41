/*
 * Issues account-related calls to the app's backend through ApiEngine and applies their results to
 * local state. Most methods build a form map, turn it into a URL with ActionUrl.getUrl from a
 * numeric action id and that map, and post it asynchronously. Some hand the raw ApiResponse to the
 * caller's listener. Others parse the data themselves, write to AppSettingsStore, DefaultKV, AdSdk
 * or AccountHolder, and only then notify an optional ActionListener. The IP lookup is a two-step
 * chain: the backend address is tried first, and a fixed outside address is tried only when that
 * fails or returns an empty or loopback value.
 */
package com.evveza.adreader.service.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.user.UserAccountBean;
import com.evveza.adreader.bean.user.UserIp;
import com.evveza.adreader.bean.user.VipInfo;
import com.evveza.adreader.service.api.action.ActionListener;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.ClickUtil;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.HttpEngine;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.net.YYNet;
import com.evveza.sea.ad.AdSdk;

import account.AccountHolder;
import experiment.ExperimentConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import account.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {

    /**
     * Volatile so that the double-checked locking in instance() publishes a fully constructed
     * object to other threads.
     */
    private static volatile UserApi mApi;
    private static final String TAG = "UserApi";

    /**
     * Lazily creates the single shared instance. The unsynchronized null test skips the lock once
     * the instance exists. The second test inside the lock stops two threads that both saw null
     * from each creating one.
     */
    public static UserApi instance() {
        if (mApi == null) {
            synchronized (UserApi.class) {
                if (mApi == null)
                    mApi = new UserApi();
            }
        }
        return mApi;
    }

    /**
     * Private so that instances come only from instance().
     */
    private UserApi() {

    }



    /**
     * Asks the backend, with no form fields, for the binding state and stores the integer is_bind
     * through AppSettingsStore.setAccountFlag. Only code 0 is acted on. Other codes, network
     * failures and JSON errors change nothing, and the caller never gets a callback.
     */
    public void userCheckBind(Context context) {
        Map<String, String> map = new HashMap<String, String>() {{

        }};
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 10, map),
                map, new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse result) {
                        try {
                            if (result.getCode() == 0) {
                                // The data is reparsed from its string form. optInt yields 0 when
                                // is_bind is absent, so a missing field is stored as 0.
                                JSONObject jResult = new JSONObject(result.getData().toString());
                                int accountFlag = jResult.optInt("is_bind");
                                AppSettingsStore.setAccountFlag(accountFlag);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int netCode, String message) {

                    }
                }, null, true);
    }

    /**
     * Posts password and userId under action id 13 and hands the response or failure straight to
     * the caller's listener, with no progress dialog and no local state change. closeTeen and
     * openTeen below have the same shape and differ only in the action id, 12 and 11.
     */
    public void unlockTeen(Context context, String userId, String password, ApiListener listener) {
        Map<String, String> map = new HashMap<String, String>(){{
            put("password", password);
            put("userId", userId);
        }};
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 13, map), map, listener, null, false);
    }

    public void closeTeen(Context context, String userId, String password, ApiListener listener) {
        Map<String, String> map = new HashMap<String, String>(){{
            put("password", password);
            put("userId", userId);
        }};
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 12, map), map, listener, null, false);
    }

    public void openTeen(Context context, String userId, String password, ApiListener listener) {
        Map<String, String> map = new HashMap<String, String>(){{
            put("password", password);
            put("userId", userId);
        }};
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 11, map), map, listener, null, false);
    }


    /**
     * Returns at once, with no request and no callback, when ClickUtil reports a fast double click
     * for clickType. On code 0 the data is parsed into UserAccountBean and its coin count is
     * cached in DefaultKV under key_user_coin_num. Then the listener receives 0 and the raw data.
     * Non-zero codes, a null bean, exceptions and network failures all end without a listener
     * call.
     */
    public void getUserAccountInfo(Context context, ActionListener listener, int clickType) {
        if (ClickUtil.isFastDoubleClick(clickType)){
            return;
        }
        Map<String, String> map = new HashMap<>();
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 98, map), map, new ApiListener() {
            @Override
            public void onResponse(ApiResponse result) {
                try {
                    if (result.getCode() == 0) {
                        UserAccountBean userAccountBean = (UserAccountBean) AppUtil2.parseData(result.getData(), new TypeToken<UserAccountBean>() {
                        }.getType());
                        if (userAccountBean == null)
                            return;
                        // The coin count is stored before the listener is notified. It is read
                        // from the parsed bean, not from the raw data the listener gets.
                        DefaultKV.getInstance(EvveZaApplication.getContext()).putValue("key_user_coin_num", userAccountBean.getCoins());
                        if (listener != null) {
                            listener.onResponse(0, result.getData());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int netCode, String message) {

            }
        }, null, true);
    }

    /**
     * Loads VIP info for bookId. On code 0 it passes isFirstVip to AdSdk, stores the later of the
     * two VIP end times, then calls the listener with 0 and the raw data. A null parse result
     * stops everything, including the listener call.
     */
    public void getUserVipInfo(Context context, int bookId, ActionListener listener) {
        //加载vip信息
        Map<String, String> map = new HashMap<String, String>() {{
            put("bookId", bookId + "");
        }};
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 14, map),
                map, new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse result) {
                        try {
                            if (result.getCode() == 0) {
                                VipInfo vipInfo = AppUtil2.parseData(result.getData(),
                                        new TypeToken<VipInfo>() {
                                        }.getType());

                                if (vipInfo == null)
                                    return;

                                // endDate becomes the later of readVipEndTime and allVipEndTime,
                                // or whichever one is non-null. Example: read ends in 10 days and
                                // all ends in 30 days, so after() is true and the 30-day date is
                                // stored. If only read is set, the 10-day date is stored. When
                                // both are null nothing is written, and any previously stored end
                                // date stays in place.
                                Date endDate = null;

                                if (vipInfo.getReadVipEndTime() != null) {
                                    endDate = vipInfo.getReadVipEndTime();
                                }
                                // This runs before the end-date logic, so the ad mode is set even
                                // when both end times are null.
                                AdSdk.setPersonalizedMode(vipInfo.isFirstVip);
                                if (vipInfo.getAllVipEndTime() != null) {
                                    if (endDate != null) {
                                        if (vipInfo.getAllVipEndTime().after(endDate)) {
                                            endDate = vipInfo.getAllVipEndTime();
                                        }
                                    } else {
                                        endDate = vipInfo.getAllVipEndTime();
                                    }
                                }

                                if (endDate != null) {
                                    AppSettingsStore.setVipEndDate(endDate);
                                }

                                if (listener != null) {
                                    listener.onResponse(0, result.getData());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int netCode, String message) {

                    }
                }, null, true);
    }

    /**
     * Posts id taken from type, isFirst and source under action id 67. The ints become strings by
     * concatenation with an empty string. The listener gets the raw response, and no local state
     * is touched here.
     */
    public void exchangeVip(Context context, int type, int isFirst, String plus,ApiListener listener){
        Map<String, String> map1 = new HashMap<>();
        map1.put("id",type+"");
        map1.put("isFirst",isFirst+"");
        map1.put("source", plus);
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 67, map1),
                map1, listener, null, true);
    }

    /**
     * 获取用户ip
     */
    public void getUserIp(Context context) {
        try {
            String url = ActionUrl.getUrl(context, 50, new HashMap<>());
            HttpEngine.getInstance().getASync(url, null, new HttpEngine.ASyncResponseListener() {
                @Override
                public void onResponse(Object bodyString, Object header) {
                    // A loopback address is treated as a failed lookup, the same as a missing or
                    // empty body. Calling equals on the literals keeps these tests valid when the
                    // body is null.
                    if (bodyString == null || "127.0.0.1".equals(bodyString) ||
                            "".equals(bodyString)) {
                        //获取ip出错使用第二套方案
                        getUserIpByIPCC(context);
                    } else {
                        String resultStr = (String) bodyString;
                        YYNet.setIp(url, resultStr);
                    }
                }

                @Override
                public void onFailure(int netCode, String message, Object extra) {
                    getUserIpByIPCC(context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取ip地址第二方案
     */
    private void getUserIpByIPCC(Context context) {
        // This is the second IP source. It fetches JSON from a fixed outside address, parses it
        // into UserIp, and stores its ip with YYNet.setIp only when parsing succeeds and the reply
        // code is 0. Failures here are ignored, so no further fallback runs after this step.
        try {
            String url = "https://ip.cn/api/index?ip=&type=0";
            HttpEngine.getInstance().getASync(url, null, new HttpEngine.ASyncResponseListener() {
                @Override
                public void onResponse(Object bodyString, Object header) {
                    String result = (String) bodyString;
                    UserIp userIp = AppUtil2.parseJson(result, UserIp.class);
                    if (userIp == null)
                        return;
                    if (userIp.getCode() != 0)
                        return;
                    YYNet.setIp(url, userIp.getIp());
                }

                @Override
                public void onFailure(int netCode, String extra, Object header) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新用户性别
     */
    public void updateUserSex(Context context, String sex) {
        // Posts the new sex value under action id 33. On code 0, a parsed UserInfo, if any,
        // replaces the one held by AccountHolder. The sex-updated mark is set unless
        // ExperimentConfig.accountFlag holds 2, and it is set even when the data does not parse
        // into a UserInfo.
        Map<String, String> map1 = new HashMap<String, String>() {{
            put("updateSex", sex);
        }};
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, 33, map1),
                map1, new ApiListener() {

                    @Override
                    public void onResponse(ApiResponse result) {
                        if (result.getCode() == 0) {
                            UserInfo userInfo = AppUtil2.parseDataToBean(result.getData(), UserInfo.class);
                            if (userInfo != null) {
                                AccountHolder.instance.setUserInfo(userInfo);
                            }
                            if (ExperimentConfig.accountFlag.get() != 2) {
                                AppSettingsStore.markSexUpdated();
                            }

                        }
                    }

                    @Override
                    public void onFailure(int netCode, String message) {

                    }

                }, null, true);
    }
}
