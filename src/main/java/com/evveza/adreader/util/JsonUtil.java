package com.evveza.adreader.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;

/**
 * Static helpers over the same key-value store and Gson as AppUtil2: a key put here is read
 * through AppUtil2 and DefaultKV.
 */
public class JsonUtil {

    /** Where saveBookId keeps the book id a deep link opened. */
    private static final String DEEP_LINK_BOOK_ID_KEY = "deep_link_book_id";

    private JsonUtil() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return AppUtil2.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        AppUtil2.putBoolean(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return AppUtil2.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        AppUtil2.putString(key, value);
    }

    /** Writes the store's file now; each put is already written through. */
    public static void commit() {
        MMKV.defaultMMKV().sync();
    }

    public static void saveBookId(int bookId) {
        AppUtil2.putInt(DEEP_LINK_BOOK_ID_KEY, bookId);
    }

    /**
     * The name of the app's main process: the package name. onCreate runs the full init only
     * where this equals getCurrentId(), so not in other processes (e.g. ":web").
     */
    public static String getStoredId() {
        return AppUtil2.getPackageName();
    }

    /** The name of the process this code runs in. */
    public static String getCurrentId() {
        return Application.getProcessName();
    }

    public static String getAppPackageName() {
        return AppUtil2.getPackageName();
    }

    public static <T> T fromJson(Object data, Class<T> type) {
        return AppUtil2.convert(data, type);
    }

    public static <T> T fromJson(Object data, Type type) {
        return AppUtil2.convert(data, type);
    }

    public static <T> T parseType(Object data, Type type) {
        return AppUtil2.convert(data, type);
    }

    public static <T> T parseClass(String json, Class<T> type) {
        return AppUtil2.convert(json, type);
    }

    /** Opens a link of the app (web page, book detail or app route) under title; type names the page's kind. */
    public static void openWebPage(Context context, String url, String title, String type, String trace) {
        AppUtil2.openUrl(context, url, title, trace, type);
    }

    public static void setStatusBarColor(int colorRes, Activity activity) {
        AppUtil2.setBarColor(colorRes, activity);
    }
}
