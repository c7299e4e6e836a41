package com.evveza.sea.ad.base.response.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.base.response.app.YYAdAppInfo;
import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.view.single.SingleViewCallback;

import java.util.List;

import adconfig.RewardResult;
import dislike.DislikeListener;

/**
 * A loaded self-rendered (native) ad: the app draws its assets (title, body, images, button) in
 * its own views and binds them back to the ad, which reports exposure and clicks.
 */
public interface RenderAd extends AdRenderItem {

    /** The request the ad answers. */
    RewardResult getResult();

    /** The host's container the ad's view goes into. */
    void bindContainer(ViewGroup container);

    /** The host's layout style (e.g. 230 banner, 402 insert). */
    void setLayoutId(int layoutId);

    /** Builds the ad's view through the partner's view factory and hands it to the callback. */
    void render(Activity activity, SingleViewCallback callback);

    /** Binds the app's views to the ad; the listener gets its events. */
    void bindNativeView(View nativeView, View creativeView, View titleView, List<View> clickViewList,
                        List<View> creativeViewList, List<View> dislikeViews, AdBindInfo interactionListener);

    View getAdView(Context context);

    /** The user closed the ad's view: it leaves the host's container and the listener hears it. */
    void onAdClosed();

    void onDislike(int area, int width, String way, DislikeListener listener);

    Bitmap createLogoBitmap(Context context);

    String getIconUrl();

    View createIconView(Context context);

    String getTitle();

    List<String> getImageUrls();

    String getBody();

    String getButtonText();

    void onPrepared();

    void onShow();

    void setVolume(int mute);

    void pause();

    void resume();

    int getMediaType();

    int getAdType();

    String getAdvertiser();

    void release();

    YYAdAppInfo getAppInfo();

    String getPrivacyUrl();

    boolean isPortraitMedia();

    View getExtraView();

    void setPrivacyView(View view);

    /** The ad's view has been built (render); a pooled ad that is not must be rendered first. */
    default boolean isRendered() {
        return getInfo().getAdExtra().rendered;
    }

    /** Loaded ahead by the pool (it answers a pool request). */
    default boolean isCached() {
        return getInfo().getRequestConfig() != null;
    }

    default String getDescription() {
        return getBody();
    }
}
