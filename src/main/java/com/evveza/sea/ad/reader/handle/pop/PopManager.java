package com.evveza.sea.ad.reader.handle.pop;

import com.google.gson.JsonObject;

/**
 * Holds the pop-up ad config that the login report answers with. A later config replaces the
 * earlier one.
 */
public class PopManager {
    private static final PopManager INSTANCE = new PopManager();

    private volatile JsonObject config;

    public static PopManager getInstance() {
        return INSTANCE;
    }

    public void updateConfig(JsonObject popConfig) {
        this.config = popConfig;
    }
}
