package com.evveza.common.http.base;

/**
 * Callback of a request whose data is already parsed into T.
 */
public interface NewApiListener<T> {

    void onSuccess(T response);

    void onFailure(int code, String msg);
}
