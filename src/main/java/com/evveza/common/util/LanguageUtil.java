package com.evveza.common.util;

import android.content.Context;
import android.icu.text.Transliterator;
import android.os.Build;

import com.evveza.common.database.DefaultKV;

import java.util.Locale;

/**
 * Simplified / traditional Chinese: the reader's choice, kept in the key-value store, and the
 * conversion of texts to it.
 */
public class LanguageUtil {
    private static final String KEY_TRADITIONAL = "key_language_traditional";

    private static volatile Boolean traditional;
    private static Transliterator toTraditional;
    private static Transliterator toSimplified;

    /** Loads the stored choice; with none stored, a traditional-Chinese system locale chooses it. */
    public static void initDefaultLanguage(Context context) {
        traditional = DefaultKV.getInstance(context).getValue(KEY_TRADITIONAL, isTraditionalLocale());
    }

    /** Switches between simplified and traditional and stores the new choice. */
    public static synchronized void choseDefaultLanguage(Context context) {
        boolean next = !isTraditional();
        DefaultKV.getInstance(context).putValue(KEY_TRADITIONAL, next);
        traditional = next;
    }

    public static boolean isTraditional() {
        Boolean t = traditional;
        if (t == null) {
            initDefaultLanguage(Util.getApp());
            t = traditional;
        }
        return t;
    }

    /**
     * The text as shown: in traditional characters when traditional is chosen. Below API 29
     * (no public android.icu Transliterator) texts stay as they are.
     */
    public static String getRealStr(String str) {
        if (str == null || str.isEmpty() || !isTraditional()) return str;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return str;
        synchronized (LanguageUtil.class) {
            if (toTraditional == null) {
                toTraditional = Transliterator.getInstance("Hans-Hant");
            }
            return toTraditional.transliterate(str);
        }
    }

    /** The text in simplified characters (what the server searches). */
    public static String getCNStr(String str) {
        if (str == null || str.isEmpty()) return str;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return str;
        synchronized (LanguageUtil.class) {
            if (toSimplified == null) {
                toSimplified = Transliterator.getInstance("Hant-Hans");
            }
            return toSimplified.transliterate(str);
        }
    }

    private static boolean isTraditionalLocale() {
        Locale locale = Locale.getDefault();
        if ("Hant".equals(locale.getScript())) return true;
        String country = locale.getCountry();
        return "zh".equals(locale.getLanguage())
                && ("TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }
}
