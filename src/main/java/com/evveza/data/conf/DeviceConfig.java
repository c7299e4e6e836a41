package com.evveza.data.conf;

import com.evveza.adreader.util.AppUtil2;

/**
 * Device settings of the com.lrz.multi store: whether the ad consent (GDPR) lets the app request
 * ads. Kept in the key-value store; true until a consent answer says otherwise.
 */
public class DeviceConfig {

    private static final String gdprKey = "device_gdpr_can_request_ad";

    public boolean getGDPRCanRequestAd() {
        return AppUtil2.getBoolean(gdprKey, true);
    }
}
