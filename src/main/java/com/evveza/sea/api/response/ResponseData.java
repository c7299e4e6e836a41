package com.evveza.sea.api.response;

/**
 * A reply of the ads servers: the envelope with the client ip the server saw.
 */
public class ResponseData extends BaseResponseData {
    public String ip;
}
