package com.evveza.adreader.bean.ad;

/**
 * What the shelf header shows (action 21): the banner, the sign entry and the recommendations,
 * each 1 shown and 0 hidden.
 */
public class AdBannerToggle {
    public int showBanner;
    public int showSign;
    public int showRecommend;
}
