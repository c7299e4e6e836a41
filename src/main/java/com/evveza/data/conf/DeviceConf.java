package com.evveza.data.conf;

import com.evveza.adreader.util.AppUtil2;
import com.evveza.common.util.Util;
import com.evveza.common.util.YYPhoneUtil;

/**
 * The device's identity as the reports send it (a config object of the com.lrz.multi store,
 * reached through CacheManager.getDeviceConf()). Each getter reads the device or the key-value
 * store, so the values last across starts.
 */
public class DeviceConf {

    public String getDeviceId() {
        return AppUtil2.getDeviceId(Util.getApp());
    }

    public String getImei() {
        return AppUtil2.getImei();
    }

    public String getAndroidId() {
        return AppUtil2.getAndroidId();
    }

    public String getOaid() {
        return AppUtil2.getOaid();
    }

    /** The install id (made once per install). */
    public String getUuid() {
        return YYPhoneUtil.getInstallId();
    }

    /** First install time, ms. */
    public long getInstallTime() {
        return AppUtil2.getInstallTime();
    }
}
