/*
 * Login screen offering Google and Facebook sign-in. Button taps start the flows through the
 * presenter. onActivityResult hands the Google task for request code 201 to the presenter and
 * forwards every result to the Facebook helper. When onLoginSuccess receives a user not in state
 * 2, it activates the account, posts EventBus updates, starts loading the reading config via
 * UserConfigLoader, and closes the page. A user in state 2 is passed to LoginSuccessHandler
 * instead, which leaves the page open for the account-cancel flow.
 */
package com.evveza.adreader.ui.user.login2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.read.UserReadCfg;
import com.evveza.adreader.service.api.ReadApi;
import com.evveza.adreader.service.analytics.LoginAnalytics;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.service.db.StatManager;
import com.evveza.adreader.ui.main.bookstore.second.SecondBookStoreActivity;
import com.evveza.adreader.ui.read.ReadSettingsManager;
import com.evveza.adreader.ui.user.account.AppState;
import com.evveza.adreader.util.JsonUtil;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.database.DefaultKV;
import com.evveza.common.eventbus.BusBooleanEvent;
import com.evveza.common.eventbus.BusStringEvent;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.mvp.YLBaseActivity;
import com.evveza.common.ui.recycle.inter.OnTimeClickListener;
import com.evveza.common.util.Util;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import account.UserInfo;

public class NewLoginActivity extends YLBaseActivity<LoginPresenter> implements LoginResultHandler, LoginSupport {

    /**
     * Parses the reply the same way as UserConfigCallback. A non-zero code or unparsable data
     * stops early; otherwise it stores the coin exchange settings, the daily free-ad exchange
     * count and the coin balance, then posts event 1106. Unlike UserConfigCallback, it does not
     * finish the page afterwards.
     */
    private void loadUserReadConfig() {
        ReadApi.instance().getUserReadTaskConfig(new ApiListener() {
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
                // Both levels are checked because either may be absent from the response.
                if (userReadCfg.getCoinExchange() != null && userReadCfg.getCoinExchange().getExchangeFreeAds() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext())
                            .putValue("key_coin_exc_ignore_ad_count", userReadCfg.getCoinExchange().getExchangeFreeAds().getUserDailyExchangeCnt());
                }
                if (userReadCfg.getAcct() != null) {
                    DefaultKV.getInstance(EvveZaApplication.getContext())
                            .putValue("key_user_coin_num", userReadCfg.getAcct().getCoins());
                }
                EventBus.getDefault().post(new BusStringEvent(1106, null));
            }

            @Override
            public void onFailure(int code, String desc) {

            }
        });
    }

    /**
     * Night mode comes from the reader's settings, and with no settings the day look is used.
     * Night shows the mask view and uses readMenu for the status and navigation bars with light
     * icons. Day uses white bars with dark icons.
     */
    private void setupStatusBar() {
        ReadSettingInfo readSetting = ReadSettingsManager.getInstance().getInfo();
        boolean isNight = readSetting != null && readSetting.isNight();
        int bgColor = R.color.readMenu;
        if (isNight) {
            findViewById(R.id.main_mask).setVisibility(View.VISIBLE);
            JsonUtil.setStatusBarColor(R.color.readMenu, this);
        } else {
            findViewById(R.id.main_mask).setVisibility(View.GONE);
            JsonUtil.setStatusBarColor(R.color.color_white, this);
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(!isNight)
                .navigationBarDarkIcon(!isNight)
                .navigationBarColor(isNight ? bgColor : R.color.color_white)
                .autoDarkModeEnable(true)
                .init();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NewLoginActivity.class));
    }

    /**
     * Each button records a click statistic after starting its flow. Show statistics for both
     * buttons are recorded once per view setup.
     */
    @Override
    public void initView(View view) {
        findViewById(R.id.iv_back).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_login_google).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                presenter.startGoogleSignIn();
                StatManager.getInstance().track("80-1-1", "click",
                        StatManager.getInstance().buildParams(0, "", new HashMap<>()));
            }
        });
        findViewById(R.id.ll_login_facebook).setOnClickListener(new OnTimeClickListener() {
            @Override
            public void onTimeClick(View v) {
                presenter.startFacebookLogin();
                StatManager.getInstance().track("80-1-2", "click",
                        StatManager.getInstance().buildParams(0, "", new HashMap<>()));
            }
        });
        setupStatusBar();
        StatManager.getInstance().track("80-1-1", "show",
                StatManager.getInstance().buildParams(0, "", new HashMap<>()));
        StatManager.getInstance().track("80-1-2", "show",
                StatManager.getInstance().buildParams(0, "", new HashMap<>()));
    }

    /**
     * Request code 201 equals LoginModel.REQUEST_CODE_GOOGLE_SIGN_IN. The toast reflects only
     * success or cancel, but the task goes to the presenter in every case, failure included.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                ToastUtil.show(Util.getApp(), "登录成功", Toast.LENGTH_SHORT);
            } else if (task.isCanceled()) {
                ToastUtil.show(Util.getApp(), "取消登录", Toast.LENGTH_SHORT);
            }
            ((LoginPresenter) presenter).handleGoogleSignInResult(task);
        }
        // Runs for every request code, 201 included; the helper ignores it until setLoginCallback
        // has created its CallbackManager.
        FacebookLoginHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflated without a parent view, which the SuppressLint annotation permits.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_login_new, null);
    }

    /**
     * Left empty, so the hideLoading call in onLoginSuccess has no visible effect.
     */
    public void showLoading() {
    }

    public void hideLoading() {
    }

    /**
     * Expects a non-null user. For any state other than 2 it records a statistic whose type is "1"
     * when registerWay is 8 and "2" otherwise (registerWay 9 gives "2"). It then switches the
     * stored account, posts the gender text, an optional provider event and event 1001, may open
     * the book store, starts the config request, and finishes without waiting for that request.
     */
    public void onLoginSuccess(UserInfo userInfo, int registerWay) {
        hideLoading();
        if (userInfo.getState() != 2) {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", registerWay == 8 ? "1" : "2");
            StatManager.getInstance().track("80-1-3", "show",
                    StatManager.getInstance().buildParams(0, "", params));
            AppSettingsStore.switchAccount(userInfo, LoginAnalytics.fromLoginType(registerWay));
            EventBus.getDefault().post(new BusStringEvent(1003, genderText(userInfo.gender)));
            // AppState maps the registration way to an event code; only positive codes are posted,
            // so ways without a mapping post nothing here.
            int eventCode = AppState.toEventCode(registerWay);
            if (eventCode > 0) {
                EventBus.getDefault().post(new BusBooleanEvent(eventCode, Boolean.TRUE));
            }
            EventBus.getDefault().post(new BusBooleanEvent(1001, Boolean.TRUE));
            if (userInfo.openBookStore) {
                startActivity(new Intent(this, SecondBookStoreActivity.class));
            }
            // The activity is still alive here, so getContext is non-null and the request is sent;
            // its callback later calls onLoginDone.
            UserConfigLoader.loadUserConfig(this);
        } else {
            // 注销中的账号：放弃注销的对话框留在本页
            onLoginResult(userInfo, registerWay);
            return;
        }
        finish();
    }

    @Override
    public Context getContext() {
        // Returning null once destroyed makes LoginSuccessHandler fall back to the application
        // context and makes UserConfigLoader skip its request.
        return isDestroyed() ? null : this;
    }

    @Override
    public void onLoginResult(UserInfo userInfo, int registerWay) {
        LoginSuccessHandler.handleLoginResult(this, userInfo, registerWay);
    }

    @Override
    public void onLoginComplete() {
        // Called by LoginSuccessHandler after a user not in state 2 has been switched in.
        finish();
    }

    @Override
    public void onLoginDone() {
        // 读书配置已取到：登录结束
        finish();
    }

    @Override
    public String getTrace() {
        // 路由打开时带的 trace（AppUtil2.handleSchemeJump）
        String trace = getIntent().getStringExtra("trace");
        // A null extra becomes an empty string, so callers always get a string.
        return trace == null ? "" : trace;
    }

    /**
     * Maps the numeric gender: 1 gives "girl", 2 gives "boy", and anything else, including 0,
     * gives "unknown".
     */
    private String genderText(int code) {
        if (code == 1) {
            return "girl";
        }
        if (code == 2) {
            return "boy";
        }
        return "unknown";
    }
}
