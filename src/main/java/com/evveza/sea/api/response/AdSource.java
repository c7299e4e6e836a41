package com.evveza.sea.api.response;

/**
 * Who supplies an ad: its name and logo.
 */
public class AdSource {
    public String name;
    public String logoUrl;
}
