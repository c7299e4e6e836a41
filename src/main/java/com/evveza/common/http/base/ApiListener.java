package com.evveza.common.http.base;

/**
 * Callback of one ApiEngine request. An abstract class, so Kotlin callers write
 * `object : ApiListener()` and Java callers subclass it.
 */
public abstract class ApiListener {

    /** A reply that parsed into the envelope, whatever its code. */
    public abstract void onResponse(ApiResponse response);

    /** Transport failure or HTTP error: the HTTP status (or -1) and a message. */
    public abstract void onFailure(int code, String msg);
}
