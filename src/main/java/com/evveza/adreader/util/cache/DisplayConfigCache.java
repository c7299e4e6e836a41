package com.evveza.adreader.util.cache;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.common.database.DefaultKV;

/**
 * How the book store shows section titles: as their title images or as text. Kept in the
 * key-value store, so the choice lasts across runs; text until set.
 */
public class DisplayConfigCache {
    private static final String KEY_IMAGE_TITLE = "display_image_title";
    private static final DisplayConfigCache INSTANCE = new DisplayConfigCache();

    private DisplayConfigCache() {
    }

    public static DisplayConfigCache getInstance() {
        return INSTANCE;
    }

    public boolean isImageTitle() {
        return DefaultKV.getInstance(EvveZaApplication.getContext()).getValue(KEY_IMAGE_TITLE, false);
    }
}
