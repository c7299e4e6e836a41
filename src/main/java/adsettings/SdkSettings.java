package adsettings;

import com.evveza.sea.ad.AdConfig;
import com.evveza.sea.ad.AdSdk;
import com.tencent.mmkv.MMKV;

/**
 * Settings of the ad module kept across starts (own MMKV id): the end of the ad-free time a
 * reward (sign prize, coin exchange) gave.
 */
public class SdkSettings {
    private static final String ID = "yyad_sdk_settings";
    private static final String KEY_REWARD_END_TIME = "reward_end_time";

    private SdkSettings() {
    }

    /** Epoch ms until which the reader shows no ads; 0 when none was earned. */
    public static long getRewardEndTime() {
        return MMKV.mmkvWithID(ID).decodeLong(KEY_REWARD_END_TIME, 0L);
    }

    public static void setRewardEndTime(long endTime) {
        MMKV.mmkvWithID(ID).encode(KEY_REWARD_END_TIME, endTime);
    }

    /** The ad module's config (AdSdk's). */
    public static AdConfig getAdConfig() {
        return AdSdk.config;
    }

    /** Replaces the ad module's config; a null config keeps the current one, as in AdSdk.init. */
    public static void setAdConfig(AdConfig adConfig) {
        if (adConfig != null) {
            AdSdk.config = adConfig;
            AdSdk.DebugConfig.enabled = adConfig.debug;
        }
    }

    /** The ad module's debug switch (AdSdk's config). */
    public static boolean isDebug() {
        return AdSdk.config.debug;
    }
}
