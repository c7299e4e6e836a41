package com.evveza.common.database;

import com.tencent.mmkv.MMKV;

/**
 * Key-value pairs kept in their own MMKV instance per id (for example "p_read_data"), apart from
 * the default store of DefaultKV.
 */
public class YYKv {

    private YYKv() {
    }

    public static void putStringValueWithID(String id, String key, String value) {
        MMKV.mmkvWithID(id).encode(key, value);
    }

    public static String getStringValueWithID(String id, String key, String defaultValue) {
        return MMKV.mmkvWithID(id).decodeString(key, defaultValue);
    }

    public static void putIntValueWithID(String id, String key, int value) {
        MMKV.mmkvWithID(id).encode(key, value);
    }

    public static int getIntValueWithID(String id, String key, int defaultValue) {
        return MMKV.mmkvWithID(id).decodeInt(key, defaultValue);
    }
}
