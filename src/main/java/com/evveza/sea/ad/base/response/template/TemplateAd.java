package com.evveza.sea.ad.base.response.template;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.response.base.render.AdRenderer;
import com.evveza.sea.ad.base.view.single.SingleViewCallback;

/**
 * A loaded template ad as its host shows it: the network draws it in its own view, which create
 * wraps in an ad view for the host's container.
 */
public interface TemplateAd extends AdRenderItem {

    /** The views the ad was rendered into. */
    AdRenderer getRenderer();

    /** The listener of the ad's events (show, click, close). */
    void setBindInfo(AdBindInfo bindInfo);

    /** The host's container the ad's view goes into. */
    void bindContainer(ViewGroup container);

    /** The host's layout style (e.g. 230 banner, 402 insert). */
    void setLayoutId(int layoutId);

    /** Builds the ad's view and hands it to the callback on the main thread. */
    void create(Activity activity, SingleViewCallback callback);

    /** The network's view of the ad. */
    View getAdView(Context context);

    void start();

    void stop();

    void pause();

    void resume();

    /** The ad's view is shown. */
    void show(View view);

    /** The ad's view is taken off the screen. */
    void dismiss();
}
