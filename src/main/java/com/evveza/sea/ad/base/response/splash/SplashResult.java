package com.evveza.sea.ad.base.response.splash;

/**
 * Outcome of a splash: code 0 lets the ad render, any other code is the error the host gets.
 */
public class SplashResult {
    public final int code;
    public final String message;

    public SplashResult(int code, String message) {
        this.code = code;
        this.message = message == null ? "" : message;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
