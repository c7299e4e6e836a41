package com.evveza.sea.ad.partner.topon;

/**
 * TopOn settings of this process.
 */
public class TopOnConfig {

    /** Price test mode of the TopOn partner (a debug switch). */
    public static boolean priceTestMode = false;
}
