package com.evveza.adreader.util;

/**
 * Number parsing that never throws.
 */
public class NumberUtil {

    private NumberUtil() {
    }

    /** The int in the text (blanks trimmed); 0 for null, empty or non-numeric text. */
    public static int toInt(String text) {
        if (text == null) return 0;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
