package com.evveza.sea.ad.base.response.reward;

import android.app.Activity;

import com.evveza.sea.ad.base.response.base.BaseAd;

import adconfig.RewardResult;

/**
 * A loaded reward ad. show() keeps the listener that the network's events are passed to; an ad
 * whose network object is gone reports a play error.
 */
public abstract class BaseRewardAd<T> extends BaseAd<T> {
    /** Play error of an ad shown after it was destroyed. */
    public static final int ERROR_DESTROYED = -1;

    private RewardListener listener;
    private boolean rewarded;

    public BaseRewardAd(T adObject, RewardResult result) {
        super(adObject, result);
    }

    public void show(Activity activity, RewardListener listener) {
        this.listener = listener;
        if (adObject == null && listener != null) {
            listener.onPlayError(ERROR_DESTROYED, "ad destroyed");
        }
    }

    public boolean isRewarded() {
        return rewarded;
    }

    /** The network reported the reward. */
    public void onReward() {
        rewarded = true;
        if (listener != null) listener.onReward();
    }

    /** The network could not show the ad. */
    public void onShowError(int code, String message) {
        if (listener != null) listener.onPlayError(code, message);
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
