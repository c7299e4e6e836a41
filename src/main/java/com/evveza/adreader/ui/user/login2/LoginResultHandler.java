/*
 * Adds to LoginView what LoginSuccessHandler needs: a result entry point and the trace string sent
 * with login statistics.
 */
package com.evveza.adreader.ui.user.login2;

import com.evveza.adreader.ui.user.login.LoginView;

import account.UserInfo;

public interface LoginResultHandler extends LoginView {

    void onLoginResult(UserInfo userInfo, int registerWay);

    String getTrace();
}
