package com.evveza.sea.ad.base.manager;

import com.evveza.sea.ad.base.handle.AdLoadRequest;

/**
 * A placement waiting for its ad in an ad manager. A preloaded slot only wants the pool filled;
 * a matched slot has been given its ad.
 */
public class AdSlot<T> {
    public final AdLoadRequest request;
    public final AdLoadCallback<T> callback;
    public boolean preloaded;
    public boolean matched;

    public AdSlot(AdLoadRequest request, AdLoadCallback<T> callback, boolean preloaded) {
        this.request = request;
        this.callback = callback;
        this.preloaded = preloaded;
    }

    public void markLoaded(boolean matched) {
        this.matched = matched;
    }
}
