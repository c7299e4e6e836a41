package com.evveza.sea.api.response;

/**
 * Price settings of a partner's price entry: ratio scales the returned price, and with bivalence
 * the won ad settles at the second price (percent of the gap above it, over windPercent).
 */
public class PriceConfig {
    public float ratio = 1;
    public float percent = 1;
    public float windPercent = 1;
    public boolean bivalence;
}
