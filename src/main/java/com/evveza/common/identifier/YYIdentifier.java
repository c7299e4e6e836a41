package com.evveza.common.identifier;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.evveza.common.util.Util;

/**
 * The device's OAID (advertising id of Chinese ROMs), where the system publishes one in
 * Settings.Global ("pps_oaid", Huawei); elsewhere there is none.
 */
public class YYIdentifier {
    private static final String SETTING_OAID = "pps_oaid";

    private static volatile String oaid;

    /** The OAID, "" when the device has none. */
    public static String getDeviceOaid() {
        String id = oaid;
        if (TextUtils.isEmpty(id)) {
            id = readOaid(Util.getApp());
            if (!TextUtils.isEmpty(id)) oaid = id;
        }
        return id;
    }

    public static boolean isSupportOAID(Context context) {
        return !TextUtils.isEmpty(oaid) || !TextUtils.isEmpty(readOaid(context));
    }

    private static String readOaid(Context context) {
        String id = Settings.Global.getString(context.getContentResolver(), SETTING_OAID);
        return id == null ? "" : id;
    }
}
