/*
 * Drives third-party sign-in for the login screen and turns each provider's result into a server
 * login. initData has to run first, because it builds the Google client that startGoogleSignIn
 * reads from the model and registers the Facebook callback with the activity. Each start method
 * shows the loading indicator, and the provider result then feeds loginWithGoogle or
 * loginWithFacebook. The listener of each either hands a parsed UserInfo to the activity on the
 * main thread or hides the loading, and every cancel, error or failed-response path ends by hiding
 * the loading through doUI.
 */
package com.evveza.adreader.ui.user.login2;

import android.content.Intent;

import androidx.annotation.NonNull;

import account.UserInfo;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.lrz.coroutine.Dispatcher;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.util.AppUtil;
import com.evveza.adreader.util.AppUtil2;
import com.evveza.adreader.view.ToastUtil;
import com.evveza.common.http.base.ApiListener;
import com.evveza.common.http.base.ApiResponse;
import com.evveza.common.ui.mvp.YLPresenter;
import com.evveza.common.util.Util;

public class LoginPresenter extends YLPresenter<NewLoginActivity, LoginModel> {

    @Override
    protected void initIntentData() {
    }

    /**
     * The Google client is built here, and startGoogleSignIn depends on the client this stores on
     * the model.
     */
    @Override
    protected void initData() {
        //初始化googleClint
        initGoogleClient();
        //注册facebook回调
        registerFacebookCallback();

    }

    private void registerFacebookCallback() {
        FacebookLoginHelper.getInstance().setLoginCallback(ui, new FacebookLoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginResult result) {
                // 登录成功后获取用户资料，再登录服务端
                if (result != null) {
                    // fetchProfile answers with three strings, which are passed in the same order
                    // into loginWithFacebook's uid, nickname and avatarUrl parameters.
                    FacebookLoginHelper.getInstance().fetchProfile(result, this::loginWithFacebookTokens);
                }
            }

            @Override
            public void onCancel() {
                doUI(this::hideLoadingOnCancel);
            }

            @Override
            public void onError(FacebookException exception) {
                doUI(this::hideLoadingOnError);
            }

            private void hideLoadingOnCancel() {
                ui.hideLoading();
            }

            private void hideLoadingOnError() {
                ui.hideLoading();
            }

            private void loginWithFacebookTokens(String token3, String uid3, String avatar3) {
                loginWithFacebook(token3, uid3, avatar3);
            }
        });
    }

    /**
     * getResult throws ApiException when the sign-in task failed, which lands in the catch and
     * hides the loading; a null account does nothing further.
     */
    public void handleGoogleSignInResult(@NonNull Task<GoogleSignInAccount> completedTask) {
        try {
            //登录成功才会继续读取google账户信息
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                // When getPhotoUrl() is null the avatar falls back to an empty string, so the server call
                // never gets a null avatar.
                String avatar = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();
                // 调用服务端登录接口
                loginWithGoogle(account.getId(), account.getDisplayName(), avatar);
            }
        } catch (ApiException e) {
            e.printStackTrace();
            doUI(this::onGoogleSignInError);
        }

    }

    private void onGoogleSignInError() {
        ui.hideLoading();
    }

    public void startFacebookLogin() {
        //检测是否安装了 Facebook 应用
        if (!AppUtil.isAppInstalled(EvveZaApplication.getInstance(), "com.facebook.katana")) {
            ToastUtil.showToast(Util.getApp(), ui.getResources().getString(R.string.install_facebook_tips), 0);
        } else {
            //展示线程环
            ui.showLoading();
            // 触发 Facebook 登录流程
            FacebookLoginHelper.getInstance().logIn(ui);
        }
    }

    public void startGoogleSignIn() {
        //展示线程环
        ui.showLoading();
        // Requires initGoogleClient to have stored the client on the model during initData.
        Intent signInIntent = model.googleSignInClient.getSignInIntent();
        // The sign-in result comes back to the activity under request code 201.
        ui.startActivityForResult(signInIntent, 201);
    }


    public void loginWithFacebook(String uid, String nickname, String avatarUrl) {
        // 使用 LoginModel 发起异步登录

        model.loginFacebook(ui, uid, nickname, avatarUrl, new ApiListener() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                // Only code 0 with data that parses into UserInfo reaches onLoginSuccess. Any
                // other response hides the loading.
                if (apiResponse.getCode() == 0) {
                    // 解析登录接口返回的数据并在主线程通知 UI
                    UserInfo userInfo = AppUtil2.parseObject(apiResponse.getData(), UserInfo.class);
                    if (userInfo != null) {
                        // Success is delivered on the main thread with 9 as the second argument,
                        // the value that tells this Facebook path apart from the Google path's 8.
                        com.lrz.coroutine.handler.Coroutine.execute(Dispatcher.MAIN, () -> handleLoginSuccess(userInfo));
                        return;
                    }
                }
                doUI(this::handleLoginFailure);
            }

            private void handleLoginSuccess(UserInfo userInfo) {
                ui.onLoginSuccess(userInfo, 9);
            }

            @Override
            public void onFailure(int i, String s) {
                doUI(this::handleLoginFailure);
            }

            private void handleLoginFailure() {
                ui.hideLoading();
            }
        });
    }

    /**
     * Same flow as loginWithFacebook but through the model's Google call; success reports 8
     * instead of 9.
     */
    public void loginWithGoogle(String uid, String nickname, String avatarUrl) {
        // 使用 LoginModel 发起异步登录

        model.loginGoogle(ui, uid, nickname, avatarUrl, new ApiListener() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                // Code 0 with a non-null parsed UserInfo is the only success, and a non-zero code
                // or data that does not parse falls through to hiding the loading.
                if (apiResponse.getCode() == 0) {
                    UserInfo userInfo = AppUtil2.parseObject(apiResponse.getData(), UserInfo.class);
                    if (userInfo != null) {
                        com.lrz.coroutine.handler.Coroutine.execute(Dispatcher.MAIN, () -> handleLoginSuccess(userInfo));
                        return;
                    }
                }
                doUI(this::handleLoginFailure);
            }

            private void handleLoginSuccess(UserInfo userInfo) {
                ui.onLoginSuccess(userInfo, 8);
            }

            @Override
            public void onFailure(int i, java.lang.String s) {
                doUI(this::handleLoginFailure);
            }

            private void handleLoginFailure() {
                ui.hideLoading();
            }
        });
    }

    private void initGoogleClient() {
        // Requests the account id, email and an ID token for the client id held in string
        // resources, and the client is stored on the model as state shared with startGoogleSignIn.
        GoogleSignInOptions G = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestEmail().requestIdToken(ui.getResources().getString(R.string.google_clint_id)).build();
        model.googleSignInClient = GoogleSignIn.getClient(ui, G);
    }


}
