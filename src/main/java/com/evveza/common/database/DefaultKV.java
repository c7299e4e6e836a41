package com.evveza.common.database;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * The app's key-value store: MMKV's default instance. AppUtil2 and JsonUtil read and write the
 * same instance, so a key written through one is read through the others. EvveZaApplication.onCreate
 * initialises MMKV first; getInstance initialises it with the given context if that has not run.
 */
public class DefaultKV {

    private static final DefaultKV instance = new DefaultKV();

    private DefaultKV() {
    }

    public static DefaultKV getInstance(Context context) {
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(context);
        }
        return instance;
    }

    /**
     * The stored value in the type of the default (Boolean, Integer, Long or String); the default
     * when the key is missing or holds no value of that type.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defaultValue) {
        MMKV kv = MMKV.defaultMMKV();
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(kv.decodeBool(key, (Boolean) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(kv.decodeInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(kv.decodeLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof String) {
            return (T) kv.decodeString(key, (String) defaultValue);
        }
        throw new IllegalArgumentException("unsupported default for " + key + ": " + defaultValue);
    }

    public void putValue(String key, Boolean value) {
        if (value == null) remove(key);
        else MMKV.defaultMMKV().encode(key, value.booleanValue());
    }

    public void putValue(String key, Integer value) {
        if (value == null) remove(key);
        else MMKV.defaultMMKV().encode(key, value.intValue());
    }

    public void putValue(String key, Long value) {
        if (value == null) remove(key);
        else MMKV.defaultMMKV().encode(key, value.longValue());
    }

    /** A null value removes the key. */
    public void putValue(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public boolean contains(String key) {
        return MMKV.defaultMMKV().containsKey(key);
    }

    public void remove(String key) {
        MMKV.defaultMMKV().removeValueForKey(key);
    }
}
