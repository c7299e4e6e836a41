package com.evveza.adreader.util.cache;

import com.evveza.adreader.util.AppUtil2;

/**
 * Startup of the caches and the advertising ids: init() loads what the caches kept from the last
 * run (the app info), saveIds keeps the ids the identifier lookup found.
 */
public class CacheStore {

    private static final CacheStore instance = new CacheStore();

    private static final String oaidKey = "cache_store_oaid";
    private static final String aaidKey = "cache_store_aaid";

    private CacheStore() {
    }

    public static CacheStore getInstance() {
        return instance;
    }

    public void init() {
        CacheManager.getInstance().load();
    }

    public void saveIds(String oaid, String aaid) {
        AppUtil2.putString(oaidKey, oaid == null ? "" : oaid);
        AppUtil2.putString(aaidKey, aaid == null ? "" : aaid);
    }

    /** The advertising id saved last; "" before the lookup answered. */
    String getAaid() {
        return AppUtil2.getString(aaidKey, "");
    }
}
