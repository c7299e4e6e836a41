package com.evveza.sea.api.response.basics.render;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evveza.sea.api.response.basics.base.ApiBaseResponse;

/**
 * An ad of the api partners (the ads server's or a local lead ad), rendered by the caller: show
 * opens the ad, recordImpression reports its view. Like its base, every method copes with a null ad.
 */
public abstract class ApiRenderAd extends ApiBaseResponse implements RenderAd {

    /** Opens the ad (its landing page or app). */
    public void show(Activity activity, int index) {
        if (ad == null) return;
        ad.showAd(activity, index);
    }

    @Override
    public void recordImpression(View v) {
        if (ad == null) return;
        ad.onAdViewed(v);
    }

    @Override
    public int getPriority() {
        return ad == null ? 0 : ad.getPriority();
    }

    @Override
    public int getTemplate() {
        return ad == null ? 0 : ad.getTemplateType();
    }

    @Override
    public int getLayout() {
        return ad == null ? 0 : ad.getAdStyle();
    }

    @Override
    public int getBehavior() {
        return ad == null ? 0 : ad.getBehavior();
    }

    // a splash ad's countdown (s)
    @Override
    public int getDuration() {
        return ad == null ? 0 : ad.getDuration();
    }

    // 1 when the ad has an icon to show, else 0
    @Override
    public int getIconType() {
        return ad == null || TextUtils.isEmpty(ad.getIconUrl()) ? 0 : 1;
    }
}
