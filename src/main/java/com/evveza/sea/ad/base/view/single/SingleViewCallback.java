package com.evveza.sea.ad.base.view.single;

/**
 * Receives the view built for one ad (a template view or a render view), on the main thread.
 */
public interface SingleViewCallback {
    void onViewCreated(SingleAdView view);
}
