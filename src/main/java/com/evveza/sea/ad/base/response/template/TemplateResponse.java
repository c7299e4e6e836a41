package com.evveza.sea.ad.base.response.template;

import com.evveza.sea.ad.base.response.base.AdResponse;
import com.evveza.sea.ad.utils.AdUtils;

import adconfig.RewardResult;

/**
 * Result of a template (banner) ad load. The network loader reports the outcome (report*) and
 * then hands it on (onFail / onTemplateSuccess), which reach onLoadError / onLoaded.
 */
public abstract class TemplateResponse implements AdResponse {

    public abstract void onLoaded(TemplateAd ad);

    public void reportFail(int code, String message, RewardResult result) {
        AdUtils.getInstance().reportLoadFail(code, message, result);
    }

    public void onFail(int code, String message, RewardResult result) {
        onLoadError(code, message, result);
    }

    public void reportSuccess(BaseTemplateAd<?> ad) {
        AdUtils.getInstance().reportLoadSuccess(ad);
    }

    public void onTemplateSuccess(BaseTemplateAd<?> ad) {
        onLoaded(ad);
    }
}
