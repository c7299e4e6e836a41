package com.evveza.adreader.util;

/**
 * The start from a home-screen shortcut or widget: whether the open ad is still owed to it
 * (pending), shown by the shelf once it has settled; the shortcut's book id and whether the
 * shortcut is on (the widget then shows that book).
 */
public class ShortcutHelper {
    private static final ShortcutHelper instance = new ShortcutHelper();
    private static final String KEY_PENDING = "shortcut_open_ad_pending";
    private static final String KEY_BOOK_ID = "shortcut_book_id";
    private static final String KEY_ENABLED = "shortcut_enabled";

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

    /** The shortcut's book id as text; "" when none. */
    public String getBookId() {
        return AppUtil2.getString(KEY_BOOK_ID, "");
    }

    public boolean isEnabled() {
        return AppUtil2.getBoolean(KEY_ENABLED, false);
    }
}
