package com.evveza.adreader.ui.user.account;

/**
 * The account's state events: the BusBooleanEvent code that tells the app how an account came in.
 */
public final class AppState {

    private AppState() {
    }

    /**
     * The event code of a register way: Google (8) and Facebook (9) are logins, 102 登录成功 (the
     * code the web pages' login posts); other ways have none (0).
     */
    public static int toEventCode(int registerWay) {
        return registerWay == 8 || registerWay == 9 ? 102 : 0;
    }
}
