/*
 * Loads one Google native ad for a feed slot and delivers it as an AdMobFeedAd through a
 * RenderResponse. loadAd builds an AdLoader for the slot's codeId with muted video, registering
 * onNativeAdLoaded for success and an AdListener for errors, clicks and impressions. The feedAd
 * field is the state all these callbacks share, so clicks, impressions and paid events that arrive
 * before a load are ignored. On load, the ad is tagged with source network, placement id, load
 * time and average eCPM, then cached and handed to onAdsLoaded. A later load on the same instance
 * would replace feedAd for every callback.
 */
package com.evveza.sea.ad.partner.admobs.feed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.internal.client.zzu;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.response.render.RenderAd;
import com.evveza.sea.ad.base.response.render.RenderResponse;
import com.evveza.sea.ad.base.view.factory.ViewFactory;
import com.evveza.sea.ad.partner.admobs.AdMobUtils;
import com.evveza.sea.ad.utils.AdUtils;

import adconfig.RewardResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AdMobFeedLoader {

    private static final String TAG = "AdMobFeed";

    /**
     * Null until a native ad loads. The listener callbacks and paid events read it.
     */
    AdMobFeedAd feedAd;

    /**
     * Acts only when the ad wants a real eCPM. valueMicros is divided by 10 in float and rounded.
     * For example, 25,004 gives 2500.4 and then 2500, while 25,005 gives 2500.5 and then 2501.
     */
    private void onPaidEvent(RewardResult slot, AdValue adValue) {
        if (null == feedAd) {
            return;
        }
        if (feedAd.needRealEcpm()) {
            int real_ecpm = Math.round(adValue.getValueMicros() / 10f);
            YYLog.logD(TAG, "onPaidEvent: " + adValue.getValueMicros() + " real:" + real_ecpm);
            // Zero and negative results are only logged; values above zero are stored and counted
            // as an exposure.
            if (real_ecpm > 0) {
                feedAd.setRealEcpm(real_ecpm);
                YYLog.logD(TAG, "loadAd setRealEcpm: " + real_ecpm);
                AdUtils.getInstance().recordExposure("admob", feedAd.getNetworkCp(), feedAd.getNetworkCode(),
                        real_ecpm, slot);
            } else {
                YYLog.logD("average_ecpm", "厂商：" + feedAd.getVendor() + " networkCp: " + feedAd.getNetworkCp() + "[" + feedAd.getNetworkCode() + "] admob曝光实际价格为0，不记录次数");
            }
        }
    }

    private void onNativeAdLoaded(RewardResult slot, ViewFactory viewFactory,
                                  RenderResponse nativeAdResponse, NativeAd adObject) {
        // Stays 0 if any reflection step fails. Causes include a missing field, null response
        // info, or a value that is not a Long. The exception is only printed, and loading
        // continues.
        long adLoadTime = 0;
        try {
            Field databaseField = null;
            AdapterResponseInfo adapterInfo = adObject.getResponseInfo().getLoadedAdapterResponseInfo();
            Class<?> adapterInfoClass = AdapterResponseInfo.class;
            // Reads private field "a" of the loaded adapter info, then private field "u" of that
            // object as declared on zzu. The value is stored as serverTime.
            Field field = adapterInfoClass.getDeclaredField("a");
            field.setAccessible(true);
            Object obj = field.get(adapterInfo);
            Class<?> clientClass = zzu.class;
            databaseField = clientClass.getDeclaredField("u");
            databaseField.setAccessible(true);
            adLoadTime = (long) databaseField.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        YYLog.logD(TAG, "onNativeAdLoaded: ---- " + "广告加载成功");
        // The paid listener is set before feedAd is assigned. onPaidEvent checks for null, so an
        // early event is dropped.
        adObject.setOnPaidEventListener(adValue -> onPaidEvent(slot, adValue));
        List<RenderAd> ads = new ArrayList<>();
        // Assigning the field makes this ad the target of every later click, impression and paid
        // callback from this loader.
        feedAd = new AdMobFeedAd(adObject, slot);
        feedAd.setViewFactory(viewFactory);
        feedAd.setSiteId(slot.config.pointId);
        feedAd.setSdkType(2);
        feedAd.setRenderType(0);
        feedAd.setPlatform("admob");
        feedAd.setExtra("");
        String source = AdMobUtils.getAdSource(adObject.getResponseInfo());
        // The placement id falls back to the slot's codeId when the mediation credentials give
        // none.
        String placementId = AdMobUtils.getPlacementId(slot.config.slot.codeId, adObject.getResponseInfo());
        feedAd.getAdInfo().getSourceInfo().sourceName = source;
        feedAd.getAdInfo().getSourceInfo().placementId = placementId;
        feedAd.getAdInfo().getSourceInfo().serverTime = adLoadTime;
        // This is 0 when the slot's config disables eCPM.
        feedAd.setAverageEcpm(AdMobUtils.reportEcpm("admob", source, placementId, slot));
        ads.add(feedAd);

        YYLog.logD(TAG, "adSource : ---- " + "广告实际来源 = " + feedAd.getAdInfo().getSourceInfo().sourceName);
        YYLog.logD(TAG, "adSource : ---- " + "广告位实际代码位 = " + feedAd.getAdInfo().getSourceInfo().placementId);
        // The ad is cached before it is delivered. The list passed on holds only this one ad.
        nativeAdResponse.cacheAd(feedAd);
        nativeAdResponse.onAdsLoaded(ads);
    }

    public void loadAd(Context context, RewardResult slot, ViewFactory viewFactory,
                       RenderResponse nativeAdResponse) {
        AdLoader.Builder builder = new AdLoader.Builder(context, slot.config.slot.codeId);
        // The lambda captures the request's slot, factory and response, so each loader instance
        // serves a single request.
        builder.forNativeAd(adObject -> onNativeAdLoaded(slot, viewFactory, nativeAdResponse, adObject));

        // Native video starts muted.
        VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions.Builder option = new NativeAdOptions.Builder().setVideoOptions(adOptions);
        builder.withNativeAdOptions(option.build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                YYLog.logD(TAG, "onAdClicked: ---- " + "广告点击,obj = " + feedAd);
                // A click is forwarded only once an ad has loaded.
                if (null != feedAd) {
                    feedAd.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError p0) {
                // The SDK's code and message go to both onLoadError and reportLoadError. With a
                // null response the error is dropped.
                if (null != nativeAdResponse) {
                    nativeAdResponse.onLoadError(p0.getCode(), p0.getMessage(), slot);
                    nativeAdResponse.reportLoadError(p0.getCode(), p0.getMessage(), slot);
                }
            }

            @Override
            public void onAdImpression() {
                if (null == feedAd) {
                    return;
                }
                YYLog.logD(TAG, "onAdImpression: ---- " + "广告曝光,obj = " + feedAd);
                // The exposure report is posted 100 ms later on the shared weak handler, and
                // reportImpression checks feedAd for null again before reporting.
                YYHandler.getInstance().weakHandler.postDelayed(() -> reportImpression(), 100);
            }

            private void reportImpression() {
                if (null == feedAd) {
                    return;
                }
                feedAd.onAdExposed();//sdk的暴光上报
                YYLog.logD(TAG, "onAdImpression report realEcpm: " + feedAd.getRealEcpm() + " obj = " + feedAd);
            }

            @Override
            public void onAdOpened() {
                YYLog.logD(TAG, "onAdOpened: ---- " + "广告打开,obj = " + feedAd);
            }

            @Override
            public void onAdLoaded() {
            }
        }).build();
        // The request carries no extras, targeting or keywords.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

}
