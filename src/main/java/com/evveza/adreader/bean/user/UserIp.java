package com.evveza.adreader.bean.user;

/**
 * The IP lookup's reply: code 0 and the caller's public IP.
 */
public class UserIp {

    private int code;
    private String ip;

    public int getCode() {
        return code;
    }

    public String getIp() {
        return ip;
    }
}
