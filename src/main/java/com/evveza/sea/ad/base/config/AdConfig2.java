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
}
