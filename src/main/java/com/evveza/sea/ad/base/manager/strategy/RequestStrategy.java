package com.evveza.sea.ad.base.manager.strategy;

import com.evveza.sea.ad.base.manager.controller.AdFilterController;

/**
 * The dynamic fill strategy of an adapter: on, a round that ends under the pool minimum gets one
 * extra pass asking the dynamic networks again.
 */
public class RequestStrategy {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        AdFilterController.setDynamicEnabled(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
