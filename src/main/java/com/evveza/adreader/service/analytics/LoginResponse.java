package com.evveza.adreader.service.analytics;

import com.google.gson.JsonObject;

/**
 * Answer to a login report: the user's classification, the active tags and the pop-up ad config.
 */
public class LoginResponse {
    public int userType;
    public String userTag;
    public int userGroup;
    public int userLevel;
    public JsonObject popConfig;
    private String activeTags;

    public String getActiveTags() {
        return activeTags == null ? "" : activeTags;
    }
}
