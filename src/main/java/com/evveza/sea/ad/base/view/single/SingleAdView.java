package com.evveza.sea.ad.base.view.single;

import android.view.ViewGroup;

import com.evveza.sea.ad.base.response.base.AdBindInfo;

import adlifecycle.AdLifecycleView;

/**
 * The view of one ad as its host uses it: added to the host's container, with the listener of the
 * ad's events.
 */
public interface SingleAdView extends AdLifecycleView {
    void addToParent(ViewGroup parent);

    void setBindListener(AdBindInfo listener);
}
