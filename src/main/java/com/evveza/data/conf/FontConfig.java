package com.evveza.data.conf;

import com.evveza.adreader.util.AppUtil2;

/**
 * The reader's font of the com.lrz.multi store: the typeface id the user chose (0 the system
 * font, see FontManager). Kept in the key-value store.
 */
public class FontConfig {

    private static final String typefaceKey = "read_typeface_id";

    public int getTypefaceId() {
        return AppUtil2.getInt(typefaceKey, 0);
    }

    public void setTypefaceId(int typefaceId) {
        AppUtil2.putInt(typefaceKey, typefaceId);
    }
}
