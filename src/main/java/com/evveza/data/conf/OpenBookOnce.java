package com.evveza.data.conf;

import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;

/**
 * Whether the install's default book has been opened (a com.lrz.multi config, reached through
 * MultiProcessStore): the shelf opens it once per install. Kept in the app's key-value store.
 */
public class OpenBookOnce {
    private static final String KEY_DONE = "open_book_once_done";

    public boolean isDone() {
        return DefaultKV.getInstance(Util.getApp()).getValue(KEY_DONE, Boolean.FALSE);
    }

    public void setDone(boolean done) {
        DefaultKV.getInstance(Util.getApp()).putValue(KEY_DONE, done);
    }
}
