package com.evveza.sea.ad.base.response.insert;

import android.app.Activity;

import com.evveza.sea.ad.base.response.base.BaseAd;

import adconfig.RewardResult;

/**
 * A loaded insert (interstitial) ad. show() keeps the listener that the network's events are
 * passed to; an ad whose network object is gone reports an error.
 */
public abstract class BaseInsertAd<T> extends BaseAd<T> {
    /** Error of an ad shown after it was destroyed. */
    public static final int ERROR_DESTROYED = -1;

    private InsertListener listener;

    public BaseInsertAd(T adObject, RewardResult result) {
        super(adObject, result);
    }

    public void show(Activity activity, InsertListener listener) {
        this.listener = listener;
        if (adObject == null && listener != null) {
            listener.onError(ERROR_DESTROYED, "ad destroyed");
        }
    }

    @Override
    public void onAdExposed() {
        super.onAdExposed();
        if (listener != null) listener.onShow(this);
    }

    @Override
    public void onAdClick() {
        super.onAdClick();
        if (listener != null) listener.onClick(this);
    }

    @Override
    public void onAdClose() {
        super.onAdClose();
        if (listener != null) listener.onClose(this);
    }
}
