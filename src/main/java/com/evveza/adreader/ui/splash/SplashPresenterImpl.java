package com.evveza.adreader.ui.splash;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.service.api.AppApi;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.api.UserApi;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.util.AdDelayHelper;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.util.JsonUtil;
import com.evveza.adreader.util.cache.AppConfigCache;
import com.evveza.adreader.util.cache.CacheManager;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.util.YYPhoneUtil;

import java.util.HashMap;
import java.util.Map;

import account.AccountHolder;
import task.TaskConfigs;
import account.UserInfo;

/**
 * The splash's requests. Every view callback is posted to the main thread. A failed request only
 * logs: the splash's own timers end the splash then.
 */
public class SplashPresenterImpl implements SplashContract.SplashPresenter {
    private static final String TAG = "SplashPresenter";
    /** Start login: the stored account, else the device's guest account. */
    static final int ACTION_LOGIN = 121;
    /** The award of a pull (re-activation) campaign, for the channel the app came from. */
    static final int ACTION_PULL_ACT_AWARD = 122;
    /** Login reply code when the server moved the caller to another account (ApiEngine switched it). */
    private static final int CODE_ACCOUNT_SWITCHED = 6;

    private final SplashContract.SplashView view;

    public SplashPresenterImpl(SplashContract.SplashView view) {
        this.view = view;
        view.setPresenter(this);
    }

    private static Context context() {
        return EvveZaApplication.getContext();
    }

    @Override
    public void start() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppSettingsStore.getUserId());
        params.put("token", AppSettingsStore.getToken());
        params.put("deviceId", deviceId());
        ApiEngine.postFormASync(context(), ActionUrl.getUrl(context(), ACTION_LOGIN, params), params,
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (response.getCode() != 0 && response.getCode() != CODE_ACCOUNT_SWITCHED) {
                            YYLog.logE(TAG, "login code " + response.getCode() + " " + response.getMsg());
                            return;
                        }
                        UserInfo userInfo = AppUtil2.parseDataToBean(response.getData(), UserInfo.class);
                        if (userInfo == null || TextUtils.isEmpty(userInfo.userId)) {
                            YYLog.logE(TAG, "login without user");
                            return;
                        }
                        // The first account of this install is kept; another account than the
                        // stored one is switched to; the same account keeps what is stored.
                        String storedId = AppSettingsStore.getUserId();
                        if (TextUtils.isEmpty(storedId)) {
                            AccountHolder.instance.saveUserInfo(userInfo);
                        } else if (!userInfo.userId.equals(storedId)) {
                            AppSettingsStore.switchAccount(userInfo, 0);
                        }
                        YYHandler.getInstance().runOnUi(() -> view.authLoginSuccess(userInfo));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        YYLog.logE(TAG, "login failed " + code + " " + msg);
                    }
                }, null, false);
    }

    /** The stored device id, else the install id. */
    private static String deviceId() {
        String id = AppSettingsStore.getDeviceId();
        return TextUtils.isEmpty(id) ? YYPhoneUtil.getInstallId() : id;
    }

    /** Caches the app info (and the raffle config in it), then tells the view. */
    @Override
    public void requestAppInfo() {
        AppApi.instance().getAppInfo(context(), new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                AppBasicInfo info = AppUtil2.objectToBean(response.getData(), AppBasicInfo.class);
                if (info == null) {
                    return;
                }
                AdDelayHelper.getInstance().setCashRaffleCfg(info.getCashRaffleCfg());
                CacheManager.getInstance().setAppBasicInfo(info);
                AppConfigCache.getInstance().config = AppUtil2.objectToBean(response.getData(), TaskConfigs.class);
                YYHandler.getInstance().runOnUi(view::getAppInfoSuccess);
            }

            @Override
            public void onFailure(int code, String msg) {
                YYLog.logE(TAG, "app info failed " + code + " " + msg);
            }
        });
    }

    /** Claims the campaign award for the channel this install came from; the view hears the end either way. */
    @Override
    public void requestPullActAward() {
        Map<String, String> params = new HashMap<>();
        params.put("channel", JsonUtil.getString("key_channel", ""));
        ApiEngine.postFormASync(context(), ActionUrl.getUrl(context(), ACTION_PULL_ACT_AWARD, params), params,
                new ApiListener() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        YYLog.logD(TAG, "pull award code " + response.getCode() + " data " + response.getData());
                        YYHandler.getInstance().runOnUi(view::onGetPullActAwardFinish);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        YYLog.logE(TAG, "pull award failed " + code + " " + msg);
                        YYHandler.getInstance().runOnUi(view::onGetPullActAwardFinish);
                    }
                }, null, false);
    }

    /** The logged-in user's data: the bind state (account flag) and the VIP dates. */
    @Override
    public void requestLoginData() {
        UserApi.instance().userCheckBind(context());
        UserApi.instance().getUserVipInfo(context(), 0, null);
    }

    /** The logged-in user's read-task config: coin exchange and coin count. */
    @Override
    public void requestLoginConfig() {
        ReadApi.instance().getUserReadTaskConfig(new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.getCode() != 0) {
                    return;
                }
                UserReadCfg cfg = AppUtil2.objectToBean(response.getData(), UserReadCfg.class);
                if (cfg == null) {
                    return;
                }
                ReadSettingsManager.getInstance().setCoinExchange(cfg.getCoinExchange());
                if (cfg.getCoinExchange() != null && cfg.getCoinExchange().getExchangeFreeAds() != null) {
                    DefaultKV.getInstance(context()).putValue("key_coin_exc_ignore_ad_count",
                            cfg.getCoinExchange().getExchangeFreeAds().getUserDailyExchangeCnt());
                }
                if (cfg.getAcct() != null) {
                    DefaultKV.getInstance(context()).putValue("key_user_coin_num", cfg.getAcct().getCoins());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                YYLog.logE(TAG, "login config failed " + code + " " + msg);
            }
        });
    }
}
