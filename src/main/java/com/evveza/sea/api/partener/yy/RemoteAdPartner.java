/*
 * Loads splash, feed and banner ads from a remote server. Each load builds a RemoteAdRequest from
 * the config and a price entry, encodes it with RequestEncoder into a JSON body, and posts it
 * through ApiHttpEngine.postAs to a URL keyed by the slot's posId. The engine is told to parse a
 * RemoteAdResponse, wrap items as RemoteAdWrapper and deliver them as RemoteSplashAd or
 * RemoteFeedAd. The callback receives either a copied list or just the error code and message.
 */
package com.evveza.sea.api.partener.yy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evveza.sea.api.control.ControlConfig;
import com.evveza.sea.api.http.ApiHttpEngine;
import com.evveza.sea.api.partener.AdPartner;
import com.evveza.sea.api.partener.yy.response.RemoteAdResponse;
import com.evveza.sea.api.partener.yy.response.RemoteAdWrapper;
import com.evveza.sea.api.response.PriceConfig;
import com.evveza.sea.api.response.splash.SplashResponse;
import com.evveza.sea.api.utils.RequestEncoder;

import adcallback.VideoResponse;
import annotation.NotNull;
import remotefeed.RemoteFeedAd;
import remoterequest.RemoteAdRequest;
import remotesplash.RemoteSplashAd;
import request.RequestFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a JSON-encoded request to getHost() plus a fixed path, with config.posId as the only query
 * parameter.
 */
public class RemoteAdPartner extends AdPartner<RemoteAdRequest> {
    public RemoteAdPartner(String partnerName) {
        super(partnerName);
    }

    @Override
    public void loadSplash(Context context, ControlConfig config, int position, @NotNull SplashResponse callback) {
        // Splash and banner use price entry 1, while feed uses entry 2.
        PriceConfig price = getPriceEntry(1).getPriceConfig();
        RemoteAdRequest baseObject = createRequest(config, price);
        // config.posId is concatenated without escaping, so it must already be safe to place in a
        // query string.
        String url = getHost() + "/api/ad/info/get?code=" + config.posId;

        // The request id passed alongside comes from the same request object that is encoded into
        // the body, so the body and the id describe one request.
        ApiHttpEngine.postAs(context, RequestFactory.newRequest(url), buildHeaders(config, price),
                ApiHttpEngine.jsonBody(RequestEncoder.encode(baseObject)), RemoteAdResponse.class,
                RemoteAdWrapper.class, RemoteSplashAd.class, baseObject.getRequestId(), config,
                price, new ApiHttpEngine.ListCallback<RemoteSplashAd, RemoteAdResponse>() {
                    @Override
                    public void onSuccess(List<RemoteSplashAd> response) {
                        callback.onAdLoaded(new ArrayList<>(response));
                    }

                    @Override
                    public void onError(RemoteAdResponse response, int errorCode, String error) {
                        callback.onError(errorCode, error);
                    }
                });
    }

    @Override
    public void loadFeed(Context context, ControlConfig config, @NotNull VideoResponse callback) {
        PriceConfig price = getPriceEntry(2).getPriceConfig();
        RemoteAdRequest baseObject = createRequest(config, price);
        // Same endpoint as splash; for a posId of 1001, the URL is getHost() followed by
        // /api/ad/info/get?code=1001.
        String url = getHost() + "/api/ad/info/get?code=" + config.posId;

        // Only the delivered class differs from splash: RemoteFeedAd instead of RemoteSplashAd,
        // with the same response and wrapper classes.
        ApiHttpEngine.postAs(context, RequestFactory.newRequest(url), buildHeaders(config, price),
                ApiHttpEngine.jsonBody(RequestEncoder.encode(baseObject)), RemoteAdResponse.class,
                RemoteAdWrapper.class, RemoteFeedAd.class, baseObject.getRequestId(), config,
                price, new ApiHttpEngine.ListCallback<RemoteFeedAd, RemoteAdResponse>() {
                    @Override
                    public void onSuccess(List<RemoteFeedAd> response) {
                        callback.onAdLoaded(new ArrayList<>(response));
                    }

                    @Override
                    public void onError(RemoteAdResponse response, int errorCode, String error) {
                        // The parsed RemoteAdResponse is not passed on; only the code and message
                        // reach the caller.
                        callback.onError(errorCode, error);
                    }
                });
    }

    @Override
    public void loadBanner(Context context, ControlConfig config, @NonNull VideoResponse callback) {
        // Banner keeps price entry 1, as splash does, yet requests RemoteFeedAd items like feed.
        PriceConfig price = getPriceEntry(1).getPriceConfig();
        RemoteAdRequest baseObject = createRequest(config, price);
        String url = getHost() + "/api/ad/info/get?code=" + config.posId;

        ApiHttpEngine.postAs(context, RequestFactory.newRequest(url), buildHeaders(config, price),
                ApiHttpEngine.jsonBody(RequestEncoder.encode(baseObject)), RemoteAdResponse.class,
                RemoteAdWrapper.class, RemoteFeedAd.class, baseObject.getRequestId(), config,
                price, new ApiHttpEngine.ListCallback<RemoteFeedAd, RemoteAdResponse>() {
                    @Override
                    public void onSuccess(List<RemoteFeedAd> response) {
                        // Copies the engine's list into a new one for the callback.
                        callback.onAdLoaded(new ArrayList<>(response));
                    }

                    @Override
                    public void onError(RemoteAdResponse response, int errorCode, String error) {
                        callback.onError(errorCode, error);
                    }
                });
    }


    @Override
    public RemoteAdRequest createRequest(ControlConfig control, PriceConfig price) {
        return new RemoteAdRequest(control, price);
    }

    @Override
    public String getBaseUrl() {
        // This and getApiHost return the same server address.
        return "https://ads.server.example";
    }

    @Override
    public String getApiHost() {
        return "https://ads.server.example";
    }

    @Override
    public boolean isCacheable() {
        // These responses are reported as not cacheable.
        return false;
    }

}
