package com.evveza.adreader.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes report and share payloads for transport: standard Base64 (RFC 4648, with padding, no
 * line breaks) of the UTF-8 text, which the server decodes back. A null text gives null.
 */
public class ParamUtil {

    public static String encrypt(Context context, String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Same encoding as encrypt. */
    public static String encodeParams(Context context, String text) {
        return encrypt(context, text);
    }

    /** Same encoding as encrypt (the web pages' encrypt bridge). */
    public static String encryptParam(Context context, String text) {
        return encrypt(context, text);
    }
}
