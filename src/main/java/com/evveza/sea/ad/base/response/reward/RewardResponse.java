package com.evveza.sea.ad.base.response.reward;

import com.evveza.sea.ad.base.response.base.AdResponse;
import com.evveza.sea.ad.utils.AdUtils;

import adconfig.RewardResult;

/**
 * Result of a reward ad load. The network loader reports the outcome (report*) and then hands it
 * on (onFail / onRewardSuccess), which reach onLoadError / onLoaded.
 */
public abstract class RewardResponse implements AdResponse {

    public abstract void onLoadError(int code, String message, RewardResult result);

    public abstract void onLoaded(BaseRewardAd<?> ad);

    public void reportFail(int code, String message, RewardResult result) {
        AdUtils.getInstance().reportLoadFail(code, message, result);
    }

    public void onFail(int code, String message, RewardResult result) {
        onLoadError(code, message, result);
    }

    public void reportSuccess(BaseRewardAd<?> ad) {
        AdUtils.getInstance().reportLoadSuccess(ad);
    }

    public void onRewardSuccess(BaseRewardAd<?> ad) {
        onLoaded(ad);
    }
}
