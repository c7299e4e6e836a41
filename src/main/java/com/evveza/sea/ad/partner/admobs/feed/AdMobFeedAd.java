package com.evveza.sea.ad.partner.admobs.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.a_2;
import com.google.android.gms.ads.p_2;
import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.response.render.RenderNativeAd;

import adslot.AdSlot;
import dislike.DislikeListener;

import java.util.List;

/**
 * Reading methods fall back to "" or null when no ad is wrapped.
 */
public class AdMobFeedAd extends RenderNativeAd<a_2, View> implements FeedAd {
    public AdMobFeedAd(a_2 mediaView, AdSlot request) {
        super(mediaView, request);
    }

    @Override
    public View getAdView(Context context) {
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
        // Returns "" when there is no ad or no icon URI.
        if (ad == null) {
            return "";
        }
        if (ad.j() != null && ad.j().c() != null) {
            Log.d("getIcon", "getIcon: " + ad.j().c().toString());
            return ad.j().c().toString();
        }
        return "";
    }

    @Override
    public View createIconView(Context context) {
        if (ad == null || ad.j() == null || ad.j().a() == null) {
            return null;
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(ad.j().a());
        return imageView;
    }

    @Override
    public String getTitle() {
        if (ad == null) {
            return "";
        }
        return ad.i();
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
        return ad.f();
    }

    @Override
    public String getButtonText() {
        if (ad == null) {
            return "";
        }
        Log.d("buttonStr", "buttonStr: " + ad.g());
        return ad.g();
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
            ad.b();
        }
        // The base destroy always runs, even when no ad is wrapped.
        super.destroy();
    }

    @Override
    public int getMediaType() {
        return 0;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public p_2 getMediaContent() {
        if (ad == null) {
            return null;
        }
        return ad.l();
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
        if (ad != null && ad.l() != null) {
            float ratio = ad.l().getAspectRatio();
            // Only a ratio strictly between 0 and 1 counts as portrait. For example, 0.5625 (9:16)
            // is portrait, while 1 (square) and 0 (unknown) are not.
            return ratio > 0 && ratio < 1;
        }
        return false;
    }


    @Override
    public boolean isValid() {
        // An ad expires 1,200,000 ms (20 minutes) after createTime.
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
        // The base binding runs first, even when ad is null. After that, nativeView must be a
        // NativeAdView, or the cast throws.
        super.bindNativeView(nativeView, creativeView, titleView, clickViewList, creativeViewList, dislikeViews, interactionListener);
        if (ad == null) {
            return;
        }
        ((NativeAdView) nativeView).setNativeAd(ad);
    }
}
