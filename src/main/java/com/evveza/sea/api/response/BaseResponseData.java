package com.evveza.sea.api.response;

/**
 * The reply envelope's code and message, which every parsed reply carries.
 */
public class BaseResponseData {
    public int code;
    public String msg;
}
