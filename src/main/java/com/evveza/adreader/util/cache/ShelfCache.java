package com.evveza.adreader.util.cache;

import com.evveza.adreader.service.shelf.ShelfManager;

/**
 * The shelf as the shelf screen shows it: refresh() reads it again from where it is kept (after
 * the storage permission came, the local books can be read again) and redraws it.
 */
public class ShelfCache {
    private static final ShelfCache instance = new ShelfCache();

    private ShelfCache() {
    }

    public static ShelfCache getInstance() {
        return instance;
    }

    public void refresh() {
        ShelfManager.getInstance().reload();
        ShelfManager.getInstance().updateState();
    }
}
