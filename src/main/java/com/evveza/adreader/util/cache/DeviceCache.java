package com.evveza.adreader.util.cache;

import android.text.TextUtils;

import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.util.AppUtil2;

import java.util.UUID;

/**
 * What the ad layer asks about this device: its advertising id, a per-install secret and the
 * session (token and time).
 */
public class DeviceCache {

    private static final DeviceCache instance = new DeviceCache();

    private static final String secretKey = "device_cache_secret";

    private DeviceCache() {
    }

    public static DeviceCache getInstance() {
        return instance;
    }

    /** The advertising id (CacheStore.saveIds); "" until the lookup answered. */
    public String getIdentifier() {
        return CacheStore.getInstance().getAaid();
    }

    /** 32 hex characters, made once per install and kept in the key-value store. */
    public synchronized String getSecret() {
        String secret = AppUtil2.getString(secretKey, "");
        if (TextUtils.isEmpty(secret)) {
            secret = UUID.randomUUID().toString().replace("-", "");
            AppUtil2.putString(secretKey, secret);
        }
        return secret;
    }

    /** The session as of now: the account's token and the time. */
    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(AppSettingsStore.getToken(), System.currentTimeMillis());
    }

    public static class DeviceInfo {
        private final String token;
        private final long timestamp;

        DeviceInfo(String token, long timestamp) {
            this.token = token;
            this.timestamp = timestamp;
        }

        public String getToken() {
            return token;
        }

        /** ms. */
        public long getTimestamp() {
            return timestamp;
        }
    }
}
