package com.evveza.adreader.service.shelf;

import android.app.Activity;

import com.evveza.adreader.service.db.AppSettingsStore;

/**
 * Sets the shelf up when the shelf screen first starts in this run: the stored shelf is loaded and
 * the cloud-shelf progress reports that failed before are sent again.
 */
public class ShelfInitializer {
    private static final ShelfInitializer instance = new ShelfInitializer();
    private boolean initialized;

    private ShelfInitializer() {
    }

    public static ShelfInitializer getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        synchronized (this) {
            if (initialized || activity == null) {
                return;
            }
            initialized = true;
        }
        ShelfManager.getInstance().init(activity.getApplicationContext());
        AppSettingsStore.syncCloudyBooks();
    }
}
