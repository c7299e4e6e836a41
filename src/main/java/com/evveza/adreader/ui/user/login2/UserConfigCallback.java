/*
 * Handles the reading-task config reply after login. On a zero response code it parses the data
 * into UserReadCfg and stores the coin exchange settings in ReadSettingsManager. It also saves the
 * daily free-ad exchange count and the coin balance in DefaultKV, posts event 1106, and then tells
 * the LoginSupport view that login is done. A non-zero code, unparsable data or a failure leaves
 * onLoginDone uncalled.
 */
package com.evveza.adreader.ui.user.login2;

import com.google.gson.reflect.TypeToken;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.util.JsonUtil;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import org.greenrobot.eventbus.EventBus;

class UserConfigCallback extends ApiListener {

    final LoginSupport view;

    UserConfigCallback(LoginSupport view) {
        this.view = view;
    }

    @Override
    public void onResponse(ApiResponse response) {
        if (response.getCode() != 0) {
            return;
        }
        UserReadCfg userReadCfg = (UserReadCfg) JsonUtil.fromJson(response.getData(), new TypeToken<UserReadCfg>() {
        }.getType());
        if (userReadCfg == null) {
            return;
        }
        ReadSettingsManager.getInstance().setCoinExchange(userReadCfg.getCoinExchange());
        if (userReadCfg.getCoinExchange() != null && userReadCfg.getCoinExchange().getExchangeFreeAds() != null) {
            DefaultKV.getInstance(EvveZaApplication.getContext())
                    .putValue("key_coin_exc_ignore_ad_count", userReadCfg.getCoinExchange().getExchangeFreeAds().getUserDailyExchangeCnt());
        }
        if (userReadCfg.getAcct() != null) {
            DefaultKV.getInstance(EvveZaApplication.getContext())
                    .putValue("key_user_coin_num", userReadCfg.getAcct().getCoins());
        }
        EventBus.getDefault().post(new BusStringEvent(1106, null));
        // Runs only after the settings are stored, so the view closes with the new values already
        // saved.
        view.onLoginDone();
    }

    @Override
    public void onFailure(int code, String desc) {

    }
}
