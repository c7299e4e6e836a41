package com.evveza.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.evveza.common.YYLog;
import com.evveza.common.database.DefaultKV;

import java.util.UUID;

/**
 * Device facts: the install id, the maker, the user agent.
 */
public class YYPhoneUtil {
    private static final String TAG = "YYPhoneUtil";
    private static final String KEY_INSTALL_ID = "key_install_id";
    // mode 2 is the basic mode: no WebView is started for its user agent
    private static final int MODE_BASIC = 2;

    private static volatile String installId;
    private static volatile String webUserAgent;

    /** Makes the install id once per install and keeps it in the key-value store. */
    public static synchronized void generateInstallId() {
        if (!TextUtils.isEmpty(installId)) return;
        DefaultKV kv = DefaultKV.getInstance(Util.getApp());
        String id = kv.getValue(KEY_INSTALL_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            kv.putValue(KEY_INSTALL_ID, id);
        }
        installId = id;
    }

    /** The install id, made on first use when generateInstallId has not run yet. */
    public static String getInstallId() {
        if (TextUtils.isEmpty(installId)) {
            generateInstallId();
        }
        return installId;
    }

    public static boolean isHuaWei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * The WebView's default user agent; in basic mode (2), or when the WebView cannot give one,
     * the system http agent.
     */
    public static String getUserAgent(Context context, int mode) {
        String systemAgent = System.getProperty("http.agent", "");
        if (mode == MODE_BASIC) {
            return systemAgent;
        }
        String ua = webUserAgent;
        if (ua == null) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
                webUserAgent = ua;
            } catch (RuntimeException e) {
                YYLog.logE(TAG, "getDefaultUserAgent failed", e);
            }
        }
        return TextUtils.isEmpty(ua) ? systemAgent : ua;
    }
}
