/*
 * Immutable holder for a login attempt: a success flag, a message and the resulting UserInfo,
 * exposed both as public final fields and through getters.
 */
package com.evveza.adreader.ui.user.login2;

import account.UserInfo;

public class LoginOutcome {

    public final boolean success;
    public final String message;
    public final UserInfo result;

    public LoginOutcome(boolean success, String message, UserInfo result) {
        this.success = success;
        this.message = message;
        this.result = result;
    }

    public UserInfo getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
