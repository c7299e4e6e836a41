package com.evveza.sea.ad.base.manager.adapter;

import com.evveza.sea.ad.base.manager.strategy.RequestStrategy;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;

/**
 * Paces an ad manager's requests: counts the ads a round brings and whether the pool is full.
 */
public class AdAdapter {
    public final RequestStrategy strategy = new RequestStrategy();
    private boolean poolFull;
    private int roundCount;

    /** A new layer's answers start. */
    public void prepareRound() {
        roundCount = 0;
    }

    public void setPoolFull(boolean poolFull) {
        this.poolFull = poolFull;
    }

    public void onAdReceived(AdRenderItem item) {
        roundCount++;
    }
}
