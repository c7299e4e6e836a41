package com.evveza.data.conf;

import com.evveza.common.database.DefaultKV;
import com.evveza.common.util.Util;

/**
 * The database's own settings (a com.lrz.multi config, reached through MultiData): kept in the
 * app's key-value store.
 */
public class DatabaseConf {
    private static final String KEY_HISTORY_MOVED = "database_conf_history_moved";

    /**
     * Whether the read history of the old store has been copied into AppDatabase.
     */
    public boolean isHistoryMoved() {
        return DefaultKV.getInstance(Util.getApp()).getValue(KEY_HISTORY_MOVED, Boolean.FALSE);
    }

    public void setHistoryMoved(boolean moved) {
        DefaultKV.getInstance(Util.getApp()).putValue(KEY_HISTORY_MOVED, moved);
    }
}
