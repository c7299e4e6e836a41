package com.evveza.adreader.util;

import android.content.Context;

import java.io.File;

/**
 * The app's cache: the files under its cache dirs (internal and external). getCacheSize counts
 * them; clearCache deletes them (the dirs themselves stay).
 */
public final class CacheSizeUtil {

    private CacheSizeUtil() {
    }

    /** Bytes in the app's cache dirs. */
    public static long getCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        return size;
    }

    /** Deletes everything in the app's cache dirs. */
    public static void clearCache(Context context) {
        for (File dir : cacheDirs(context)) {
            File[] children = dir.listFiles();
            if (children == null) continue;
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static File[] cacheDirs(Context context) {
        File external = context.getExternalCacheDir();
        return external == null ? new File[]{context.getCacheDir()}
                : new File[]{context.getCacheDir(), external};
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
