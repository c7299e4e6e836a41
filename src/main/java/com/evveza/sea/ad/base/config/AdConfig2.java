package com.evveza.sea.ad.base.config;

import java.util.Map;

/**
 * One network's ad config: the platform (cpCode) with its app key, the placement to load and how
 * (ad type, load mode, timeout, retries), with the network's extra params.
 */
public class AdConfig2 {
    public int priority;
    public int adType;
    public int timeout;
    public int retryCount;
    public int loadMode;
    public int autoLoad;
    public String remark = "";
    public String placeId = "";
    public String cpCode = "";
    public String appKey = "";
    public Map<String, String> extras;
    /** Pool settings when the config is a reading-page pool's (AdPoolConfig). */
    public String configId = "";
    /** Level used when an ad's level is below 5. */
    public int fallbackLevel;
    /** Valid insured ads of one placement that stop new requests to it; 0 or less is off. */
    public int sameSourceLimit;
    public boolean dynamicFillEnabled;
    public int minPoolSize = 2;
    public int maxPoolSize = 10;
    /** Touch mode of the pool's ordering (TouchManager). */
    public int touchMode;
    public AccelerateConfig accelerateConfig;

    public static class AccelerateConfig {
        /** Shared ads below which a flip asks the pool to fill. */
        public int minRequestCount;
    }
}
