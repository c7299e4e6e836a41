/*
 * Serves splash, feed and banner requests from the local ad source. Each load picks a price entry,
 * builds a LocalAdRequest from the control config and that price, and passes both to
 * ApiHttpEngine.requestLocalAd with the item class to produce. Results are copied into a new list
 * for the caller's callback, and errors forward only the code and message. Base URL and API host
 * are null because requestLocalAd is given no URL here.
 */
package com.evveza.sea.api.partener.leadads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evveza.sea.api.control.ControlConfig;
import com.evveza.sea.api.http.ApiHttpEngine;
import com.evveza.sea.api.partener.AdPartner;
import com.evveza.sea.api.partener.lad.response.LeadAdResponse;
import com.evveza.sea.api.response.PriceConfig;
import com.evveza.sea.api.response.splash.SplashResponse;

import adcallback.VideoResponse;
import localfeed.LocalFeedAd;
import localrequest.LocalAdRequest;
import localsplash.LocalSplashAd;

import java.util.ArrayList;
import java.util.List;

public class LeadAdPartner extends AdPartner<LocalAdRequest> {
    public LeadAdPartner(String partnerName) {
        super(partnerName);
    }

    @Override
    public void loadSplash(Context context, ControlConfig config, int position, @NonNull SplashResponse callback) {
        // Splash uses price entry 1; feed and banner use entry 2.
        PriceConfig price = getPriceEntry(1).getPriceConfig();
        LocalAdRequest baseObject = createRequest(config, price);
        // The same request object supplies both the request and its request id, so the two always
        // match.
        ApiHttpEngine.requestLocalAd(buildHeaders(config, price), baseObject, LocalSplashAd.class, baseObject.getRequestId(), config
                , price, new ApiHttpEngine.ListCallback<LocalSplashAd, LeadAdResponse>() {
                    @Override
                    public void onSuccess(List<LocalSplashAd> response) {
                        callback.onAdLoaded(new ArrayList<>(response));
                    }

                    @Override
                    public void onError(LeadAdResponse response, int errorCode, String error) {
                        // The LeadAdResponse argument is dropped; callers see only the code and
                        // message.
                        callback.onError(errorCode, error);
                    }
                });
    }

    @Override
    public void loadFeed(Context context, ControlConfig config, @NonNull VideoResponse callback) {
        PriceConfig price = getPriceEntry(2).getPriceConfig();
        LocalAdRequest baseObject = createRequest(config, price);
        ApiHttpEngine.requestLocalAd(buildHeaders(config, price), baseObject, LocalFeedAd.class, baseObject.getRequestId(), config
                , price, new ApiHttpEngine.ListCallback<LocalFeedAd, LeadAdResponse>() {
                    @Override
                    public void onSuccess(List<LocalFeedAd> response) {
                        callback.onAdLoaded(new ArrayList<>(response));
                    }

                    @Override
                    public void onError(LeadAdResponse response, int errorCode, String error) {
                        callback.onError(errorCode, error);
                    }
                });
    }

    @Override
    public void loadBanner(Context context, ControlConfig config, @NonNull VideoResponse callback) {
        PriceConfig price = getPriceEntry(2).getPriceConfig();
        LocalAdRequest baseObject = createRequest(config, price);
        // Identical to loadFeed: same price entry, item class and callback type.
        ApiHttpEngine.requestLocalAd(buildHeaders(config, price), baseObject, LocalFeedAd.class, baseObject.getRequestId(), config
                , price, new ApiHttpEngine.ListCallback<LocalFeedAd, LeadAdResponse>() {
                    @Override
                    public void onSuccess(List<LocalFeedAd> response) {
                        // Copies the engine's list so the callback holds its own list instance.
                        callback.onAdLoaded(new ArrayList<>(response));
                    }

                    @Override
                    public void onError(LeadAdResponse response, int errorCode, String error) {
                        callback.onError(errorCode, error);
                    }
                });
    }


    @Override
    public LocalAdRequest createRequest(ControlConfig control, PriceConfig price) {
        return new LocalAdRequest(control, price);
    }

    @Override
    public String getBaseUrl() {
        // No URL is needed because requests go through requestLocalAd, which receives no host from
        // this class.
        return null;
    }

    @Override
    public String getApiHost() {
        return null;
    }

    @Override
    public boolean isCacheable() {
        // Reports these ads as not cacheable.
        return false;
    }

}
