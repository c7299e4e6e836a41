package com.evveza.sea.ad.base.manager.adapter;

import com.evveza.sea.ad.base.manager.strategy.RequestStrategy;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;

/**
 * Paces an ad manager's requests through its strategy. The round, fill-state and ad methods are
 * kept for the pool's calls; they store nothing.
 */
public class AdAdapter {
    public final RequestStrategy strategy = new RequestStrategy();

    /** A new layer's answers start. */
    public void prepareRound() {
    }

    public void setPoolFull(boolean poolFull) {
    }

    public void onAdReceived(AdRenderItem item) {
    }
}
