package com.evveza.sea.ad.base.view.base;

/**
 * The owner of an ad view that the view reports to once it is built (the splash binder, the
 * template view listener).
 */
public interface AdViewLifecycle {
}
