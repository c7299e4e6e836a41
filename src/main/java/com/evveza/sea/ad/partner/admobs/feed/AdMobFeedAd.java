/*
 * Wraps one Google native ad as the render-ad type the rest of the SDK uses, reading headline,
 * body, call-to-action, icon and media from the NativeAd held in the inherited ad field. Most
 * getters return an empty string or null when ad is null. Hooks such as dislike, volume, pause,
 * resume, release and the privacy view have empty bodies, and image urls, advertiser, app info and
 * privacy url return null. Binding attaches the native ad to its NativeAdView, and destroy
 * releases the SDK ad before the base class tears down.
 */
package com.evveza.sea.ad.partner.admobs.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.response.render.RenderNativeAd;

import adconfig.RewardResult;
import dislike.DislikeListener;

import java.util.List;

public class AdMobFeedAd extends RenderNativeAd<NativeAd, View> implements FeedAd {
    public AdMobFeedAd(NativeAd mediaView, RewardResult request) {
        super(mediaView, request);
    }

    @Override
    public View getAdView(Context context) {
        // Returns the inherited adView as it is. No view is built here, so the result is whatever
        // the base class or binding has set, possibly null.
        return adView;
    }

    @Override
    public void onDislike(int area, int width, String way, DislikeListener listener) {

    }

    @Override
    public Bitmap createLogoBitmap(Context context) {
        return null;
    }

    @Override
    public String getIconUrl() {
        // Returns "" when the ad, its icon or the icon's uri is missing.
        if (ad == null) {
            return "";
        }
        if (ad.getIcon() != null && ad.getIcon().getUri() != null) {
            Log.d("getIcon", "getIcon: " + ad.getIcon().getUri().toString());
            return ad.getIcon().getUri().toString();
        }
        return "";
    }

    @Override
    public View createIconView(Context context) {
        // Returns null unless the icon carries a drawable. Each call creates a new ImageView.
        if (ad == null || ad.getIcon() == null || ad.getIcon().getDrawable() == null) {
            return null;
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(ad.getIcon().getDrawable());
        return imageView;
    }

    @Override
    public String getTitle() {
        if (ad == null) {
            return "";
        }
        // The headline comes straight from the SDK with no fallback once ad is non-null.
        return ad.getHeadline();
    }

    @Override
    public List<String> getImageUrls() {
        return null;
    }

    @Override
    public String getBody() {
        if (ad == null) {
            return "";
        }
        return ad.getBody();
    }

    @Override
    public String getButtonText() {
        if (ad == null) {
            return "";
        }
        Log.d("buttonStr", "buttonStr: " + ad.getCallToAction());
        return ad.getCallToAction();
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onShow() {
        
    }

    @Override
    public void setVolume(int mute) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        if (null != ad) {
            ad.destroy();
        }
        super.destroy();
    }

    @Override
    public int getMediaType() {
        // Media type and ad type are both fixed at 0 for this wrapper.
        return 0;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public MediaContent getMediaContent() {
        if (ad == null) {
            return null;
        }
        return ad.getMediaContent();
    }

    @Override
    public String getAdvertiser() {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public YYAdAppInfo getAppInfo() {
        return null;
    }

    @Override
    public String getPrivacyUrl() {
        return null;
    }

    @Override
    public boolean isPortraitMedia() {
        // The ad counts as portrait when the aspect ratio lies strictly between 0 and 1. A 9:16
        // video gives 0.5625 and true. A ratio of 0 (unknown) or 1 (square) gives false.
        if (ad != null && ad.getMediaContent() != null) {
            float ratio = ad.getMediaContent().getAspectRatio();
            return ratio > 0 && ratio < 1;
        }
        return false;
    }


    @Override
    public boolean isValid() {
        // The ad stays valid for 1,200,000 ms (20 minutes) after createTime. At 1,199,999 ms old
        // it is valid; at 1,200,000 ms it is not.
        return System.currentTimeMillis() - createTime < 1200000;
    }

    @Override
    public View getExtraView() {
        return null;
    }


    @Override
    public void setPrivacyView(View view) {
    }

    @Override
    public void bindNativeView(View nativeView, View creativeView, View titleView, List<View> clickViewList, List<View> creativeViewList, List<View> dislikeViews, AdBindInfo interactionListener) {
        // The base binding runs even when ad is null. nativeView must be a NativeAdView, or the
        // cast throws. setNativeAd registers the ad with that view so the SDK can track it.
        super.bindNativeView(nativeView, creativeView, titleView, clickViewList, creativeViewList, dislikeViews, interactionListener);
        if (ad == null) {
            return;
        }
        ((NativeAdView) nativeView).setNativeAd(ad);
    }
}
