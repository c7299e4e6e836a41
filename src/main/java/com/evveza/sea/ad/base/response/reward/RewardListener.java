package com.evveza.sea.ad.base.response.reward;

import com.evveza.sea.ad.base.response.base.AdBindInfo;

import adcallback.AdCallbackData;

/**
 * Events of a reward ad while it shows.
 */
public interface RewardListener extends AdBindInfo {
    void onShow(AdCallbackData adInfo);

    void onClick(AdCallbackData adInfo);

    void onClose(AdCallbackData adInfo);

    /** The user earned the reward. */
    void onReward();

    /** The ad could not be played. */
    void onPlayError(int code, String message);

    void onError(int code, String message);
}
