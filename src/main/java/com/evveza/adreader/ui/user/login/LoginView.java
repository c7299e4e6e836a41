package com.evveza.adreader.ui.user.login;

import android.content.Context;

/**
 * A screen that a login is done for: its context (null once gone), and the call when the account
 * has been switched.
 */
public interface LoginView {
    Context getContext();

    void onLoginComplete();
}
