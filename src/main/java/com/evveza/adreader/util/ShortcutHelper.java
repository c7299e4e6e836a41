package com.evveza.adreader.util;

/**
 * The start from a home-screen shortcut or widget: whether the open ad is still owed to it
 * (pending), shown by the shelf once it has settled.
 */
public class ShortcutHelper {
    private static final ShortcutHelper instance = new ShortcutHelper();
    private static final String KEY_PENDING = "shortcut_open_ad_pending";

    private ShortcutHelper() {
    }

    public static ShortcutHelper getInstance() {
        return instance;
    }

    public boolean getPendingFlag() {
        return AppUtil2.getBoolean(KEY_PENDING, false);
    }

    public void setPendingFlag(boolean pending) {
        AppUtil2.putBoolean(KEY_PENDING, pending);
    }
}
