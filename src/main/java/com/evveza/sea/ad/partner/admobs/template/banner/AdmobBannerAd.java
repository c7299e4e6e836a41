/*
 * Wraps a loaded AdMob AdView as a template ad for the shared base class. getAdView returns that
 * same view, and resume, pause and destroy forward to it when it is present. The ad reports itself
 * valid for 30 minutes after its recorded load time and is not auto-shown.
 */
package com.evveza.sea.ad.partner.admobs.template.banner;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.response.template.BaseTemplateAd;

import adcallback.ResultCallback;
import adconfig.RewardResult;

public class AdmobBannerAd extends BaseTemplateAd<AdView> {


    public AdmobBannerAd(AdView erm, RewardResult result) {
        super(erm, result);
    }

    @Override
    public void notifyResult(int gravity, int x, String text, ResultCallback listener) {

    }

    @Override
    public View getAdView(Context context) {
        // The context argument is unused; every call returns the same AdView instance that the
        // loader created.
        return adObject;
    }

    @Override
    public void resume() {
        if (adObject != null) {
            adObject.resume();
        }
    }

    @Override
    public void pause() {
        if (adObject != null) {
            adObject.pause();
        }
    }

    @Override
    public void handleClick(View clickedView) {

    }

    @Override
    public boolean isAutoShow() {
        return false;
    }

    @Override
    public void destroy() {
        // The AdView is destroyed first, and then the base class runs its own teardown.
        if (adObject != null) {
            adObject.destroy();
        }
        super.destroy();
    }

    @Override
    public int getCountdown() {
        return 0;
    }

    @Override
    public void onShowStart() {

    }

    @Override
    public void onShowEnd() {

    }

    @Override
    public void setBidPrice(int bidPrice) {

    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void setBindInfo(AdBindInfo bindInfo) {
        super.setBindInfo(bindInfo);
    }

    @Override
    public boolean isValid() {
        // 1800000 ms is 30 minutes: an ad loaded at time T stays valid through T + 1,800,000 ms
        // and becomes invalid one millisecond later.
        return System.currentTimeMillis() - getAdInfo().getLoadTime() <= 1800000;
    }
}
