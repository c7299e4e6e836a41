package com.evveza.common.util;

/**
 * Receives the colour Util.getColorByUrl took from an image, as "#RRGGBB".
 */
public interface ColorByUrlListener {
    void onGetColor(String color);
}
