package com.evveza.common.io;

import java.util.Locale;

/**
 * File helpers.
 */
public final class FILE {

    private FILE() {
    }

    /** A size in bytes as shown to the user: "512B", "1.50KB", "2.00MB", "1.20GB". */
    public static String FormatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
