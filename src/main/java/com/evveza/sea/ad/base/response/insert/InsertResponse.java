package com.evveza.sea.ad.base.response.insert;

import com.evveza.sea.ad.base.response.base.AdResponse;
import com.evveza.sea.ad.utils.AdUtils;

import adconfig.RewardResult;

/**
 * Result of an insert (interstitial) ad load. The network loader reports the outcome (report*)
 * and then hands it on (onFail / onInsertSuccess), which reach onLoadError / onLoaded.
 */
public abstract class InsertResponse implements AdResponse {

    public abstract void onLoadError(int code, String message, RewardResult result);

    public abstract void onLoaded(BaseInsertAd<?> ad);

    public void reportFail(int code, String message, RewardResult result) {
        AdUtils.getInstance().reportLoadFail(code, message, result);
    }

    public void onFail(int code, String message, RewardResult result) {
        onLoadError(code, message, result);
    }

    public void reportSuccess(BaseInsertAd<?> ad) {
        AdUtils.getInstance().reportLoadSuccess(ad);
    }

    public void onInsertSuccess(BaseInsertAd<?> ad) {
        onLoaded(ad);
    }
}
