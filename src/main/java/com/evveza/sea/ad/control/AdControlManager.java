package com.evveza.sea.ad.control;

import adprice.PriceResult;

/**
 * Bid pricing of the ad pool. A bidding ad that loses or leaves the pool is told the price it
 * met: the competitor's price, or its own when the competitor asked less (the floor it missed).
 */
public class AdControlManager {

    private AdControlManager() {
    }

    /**
     * The price own (a bid of ownCp) met against the competitor's price; only a bidding ad
     * reports it.
     */
    public static PriceResult computeBid(int ownPrice, String ownCp, int competitorPrice, String competitorCp, boolean bidding) {
        int price = Math.max(Math.max(competitorPrice, ownPrice), 0);
        return new PriceResult(price, bidding ? price : 0, competitorCp == null || competitorCp.isEmpty() ? ownCp : competitorCp);
    }
}
