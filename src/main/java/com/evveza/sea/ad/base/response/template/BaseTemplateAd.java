package com.evveza.sea.ad.base.response.template;

import android.content.Context;
import android.view.View;

import com.evveza.sea.ad.base.response.base.BaseAd;

import adconfig.RewardResult;

/**
 * A loaded template ad: the network draws the ad itself in a view (a banner), which the reader
 * places in its banner or on its ad page.
 */
public abstract class BaseTemplateAd<T> extends BaseAd<T> {

    public BaseTemplateAd(T adObject, RewardResult result) {
        super(adObject, result);
    }

    /** The ad's view; a network view is one view, so every call gives the same one. */
    public abstract View getAdView(Context context);
}
