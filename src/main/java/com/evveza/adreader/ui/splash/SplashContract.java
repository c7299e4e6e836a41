package com.evveza.adreader.ui.splash;

import com.evveza.common.base.BaseContractView;

import account.UserInfo;

public interface SplashContract {

    interface SplashView extends BaseContractView<SplashPresenter> {
        /** The start login succeeded (main thread). */
        void authLoginSuccess(UserInfo userInfo);

        void closeSplash();

        /** The app info arrived and is cached (main thread). */
        void getAppInfoSuccess();

        /** The pull-activity award request ended, with or without an award (main thread). */
        void onGetPullActAwardFinish();
    }

    interface SplashPresenter {
        /** Logs in; on success the view gets authLoginSuccess. */
        void start();

        void requestAppInfo();

        void requestPullActAward();

        void requestLoginData();

        void requestLoginConfig();
    }
}
