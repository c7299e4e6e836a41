/*
 * Builds and loads one AdMob banner per loadBanner call, sized to the screen width as an anchored
 * adaptive banner. The AdListener wraps the loaded view in an AdmobBannerAd and fills in its
 * source, placement, server time and eCPM info. It then passes the ad to the TemplateResponse,
 * which also receives load failures. The bannerAd field is shared with the click, impression and
 * paid-event callbacks. Those callbacks do nothing until onAdLoaded has set the field, and a later
 * loadBanner call on the same loader replaces it.
 */
package com.evveza.sea.ad.partner.admobs.template.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.internal.client.zzu;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.common.util.ScreenUtils;
import com.evveza.sea.ad.base.response.template.TemplateResponse;
import com.evveza.sea.ad.base.view.factory.ViewFactory;
import com.evveza.sea.ad.partner.admobs.AdMobUtils;
import com.evveza.sea.ad.utils.AdUtils;

import adconfig.RewardResult;

import java.lang.reflect.Field;

public class AdmobBannerLoader  {
    private static final String TAG = "AdmobBanner";

    /**
     * Set only in onAdLoaded and null before the first successful load, so callbacks that arrive
     * earlier are dropped.
     */
    AdmobBannerAd bannerAd;


    /**
     * If the screen width is reported as 0, this falls back to a fixed 360 x 60 size. Otherwise
     * the width is divided by the display density and truncated; for example, 1080 / 3.0 gives
     * 360. The SDK then picks the height for that width in the current orientation.
     */
    private AdSize createAdSize(Context context) {
        final float deviceWidthDp = ScreenUtils.getScreenWidth(context);
        if (deviceWidthDp == 0) {
            return new AdSize(360, 60);
        }
        // screen width converted from pixels to dp
        float density = (deviceWidthDp / (context.getResources().getDisplayMetrics().density));
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) density);
        YYLog.logD(TAG, "adWidth*adHeight = " + adSize.getWidth() + "*" + adSize.getHeight());
        return adSize;
    }

    /**
     * Revenue is reported only after a banner has loaded, and only when the wrapper allows revenue
     * reporting.
     */
    private void onPaidEvent(RewardResult rewardResult, AdValue adValue) {
        if (bannerAd == null || !bannerAd.shouldReportRevenue()) {
            return;
        }
        // The micro value is divided by 10 and rounded half up; for example, 12345 micros gives
        // 1234.5 and then 1235. A negative result returns before anything is stored or reported.
        int ecpm = Math.round(adValue.getValueMicros() / 10f);
        YYLog.logD(TAG, "onPaidEvent: " + adValue.getValueMicros() + " real:" + ecpm);
        if (ecpm < 0) {
            return;
        }
        // The real eCPM is stored on the ad and then reported together with the ad's report data
        // and params.
        bannerAd.setRealEcpm(ecpm);
        AdUtils.getInstance().reportPaidEvent("admob", bannerAd.getReportData(), bannerAd.getReportParams(), ecpm, rewardResult);
    }

    public void loadBanner(Context context, RewardResult result, ViewFactory viewFactory, TemplateResponse response) {
        AdView adView = new AdView(context);
        adView.setAdSize(createAdSize(context));
        // The configured slot code id is used as the AdMob ad unit id, and the same id is passed
        // later to getPlacementId.
        adView.setAdUnitId(result.config.slot.codeId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {

            private void reportImpression() {
                if (AdmobBannerLoader.this.bannerAd != null) {
                    AdmobBannerLoader.this.bannerAd.onAdExposed();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (AdmobBannerLoader.this.bannerAd != null) {
                    AdmobBannerLoader.this.bannerAd.onAdClick();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Failures are reported first and then passed to the caller, each with the SDK
                // error code and message.
                response.reportFail(loadAdError.getCode(), loadAdError.getMessage(), result);
                response.onFail(loadAdError.getCode(), loadAdError.getMessage(), result);
            }

            @Override
            public void onAdImpression() {
                // The exposure is posted 100 ms later on the shared weak handler, and
                // reportImpression reads bannerAd only when that task runs.
                super.onAdImpression();
                //上报展现
                YYHandler.getInstance().weakHandler.postDelayed(() -> reportImpression(), 100);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // read the internal value through reflection, 0 when it is not available
                long serverTime = 0;
                try {
                    // Reads the private field a of the loaded adapter info, then the private field
                    // u of the object found there. Any exception in this chain is caught below and
                    // leaves serverTime at 0: a null response, a missing field, or a null or
                    // non-long value.
                    AdapterResponseInfo responseInfo = adView.getResponseInfo().getLoadedAdapterResponseInfo();
                    Field aField = AdapterResponseInfo.class.getDeclaredField("a");
                    aField.setAccessible(true);
                    Object zzuCopy = aField.get(responseInfo);
                    Field serverTimeField = zzu.class.getDeclaredField("u");
                    serverTimeField.setAccessible(true);
                    serverTime = (long) serverTimeField.get(zzuCopy);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The wrapper is created only here, after a successful load, and it replaces any
                // earlier bannerAd held by this loader.
                bannerAd = new AdmobBannerAd(adView, result);
                bannerAd.setViewFactory(viewFactory);
                bannerAd.setAdStyle(16);
                bannerAd.setRenderType(4);
                bannerAd.setInteractionType(0);
                bannerAd.setPlatform("admob");
                bannerAd.setTag("");
                // Source name and placement id come from the same response info and are reused for
                // the eCPM info, so the source info and eCPM info agree.
                String sourceName = AdMobUtils.getAdSource(adView.getResponseInfo());
                String placementId = AdMobUtils.getPlacementId(result.config.slot.codeId, adView.getResponseInfo());
                bannerAd.getAdInfo().getSourceInfo().sourceName = sourceName;
                bannerAd.getAdInfo().getSourceInfo().placementId = placementId;
                bannerAd.getAdInfo().getSourceInfo().serverTime = serverTime;
                bannerAd.setEcpmInfo(AdMobUtils.reportEcpm("admob", sourceName, placementId, result));
                YYLog.logD(TAG, "实际的广告cp：" + bannerAd.getAdInfo().getSourceInfo().sourceName + " 代码位id：" + bannerAd.getAdInfo().getSourceInfo().placementId);


                // Success is reported before the template success callback, the same order as on
                // the failure path.
                response.reportSuccess(bannerAd);
                response.onTemplateSuccess(bannerAd);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // The paid listener is attached before loadAd and captures result. It reads bannerAd when
        // an event arrives.
        adView.setOnPaidEventListener(adValue -> onPaidEvent(result, adValue));
        adView.loadAd(adRequest);
    }


}
