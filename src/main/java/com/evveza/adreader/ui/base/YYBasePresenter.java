package com.evveza.adreader.ui.base;

import android.content.Context;
import android.text.TextUtils;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.service.api.action.ActionUrl;
import com.evveza.adreader.service.api.base.ApiEngine;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.YYHandler;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;

import java.util.HashMap;
import java.util.Map;

import account.UserInfo;

/**
 * The requests of the title-bar screens (YYBaseActivity). logout ends the account's session on
 * the server, which answers the device's guest account; the app switches to it. The screen hears
 * the outcome through logoutResult, on the main thread (no screen: a page's logout or log-off).
 */
public class YYBasePresenter {
    /** Logout: ends the session and answers the device's guest account. */
    static final int ACTION_LOGOUT = 123;

    private final YYBaseActivity view;

    public YYBasePresenter(YYBaseActivity view) {
        this.view = view;
    }

    public void logout() {
        Context context = EvveZaApplication.getContext();
        Map<String, String> params = new HashMap<>();
        ApiEngine.postFormASync(context, ActionUrl.getUrl(context, ACTION_LOGOUT, params), params, new ApiListener() {
            @Override
            public void onResponse(ApiResponse response) {
                UserInfo guest = response.getCode() == 0
                        ? AppUtil2.parseDataToBean(response.getData(), UserInfo.class) : null;
                if (guest == null || TextUtils.isEmpty(guest.userId)) {
                    if (view != null) YYHandler.getInstance().runOnUi(() -> view.logoutResult(false, response.getCode(), response.getMsg()));
                    return;
                }
                AppSettingsStore.switchAccount(guest, 0);
                if (view != null) YYHandler.getInstance().runOnUi(() -> view.logoutResult(true, 0, null));
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) YYHandler.getInstance().runOnUi(() -> view.logoutResult(false, code, msg));
            }
        }, null, false);
    }
}
