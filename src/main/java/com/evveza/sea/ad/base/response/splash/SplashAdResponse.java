package com.evveza.sea.ad.base.response.splash;

import android.view.View;
import android.view.ViewGroup;

import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.response.base.render.AdRenderer;
import com.evveza.sea.ad.base.response.render.RenderAd;
import com.evveza.sea.ad.base.view.factory.ViewFactory;
import com.evveza.sea.ad.partner.base.views.splash.YYSplashContainer;

import adcallback.AdCallbackData;
import adinfo.AdInfo;

/**
 * A loaded splash ad: a native ad shown full screen. show(container, listener) builds the
 * partner's splash view in the container; once the view is attached and shown, the ad itself is
 * rendered into the splash view's own container (renderInto). The ad's events reach the listener;
 * its close takes the splash off.
 */
public class SplashAdResponse implements AdRenderItem {
    /** Error of a splash ad shown after it expired. */
    public static final int ERROR_EXPIRED = -2;

    private final RenderAd renderAd;
    private final ViewFactory viewFactory;
    private final AdRenderer renderer = new AdRenderer();
    private SplashAdListener listener;

    public SplashAdResponse(RenderAd renderAd, ViewFactory viewFactory) {
        this.renderAd = renderAd;
        this.viewFactory = viewFactory;
    }

    @Override
    public AdInfo getAdInfo() {
        return renderAd.getAdInfo();
    }

    @Override
    public boolean isValid() {
        return renderAd.isValid();
    }

    public AdRenderer getRenderer() {
        return renderer;
    }

    /** Builds the splash view in the container and shows the ad in it. */
    public void show(ViewGroup container, SplashAdListener listener) {
        this.listener = listener;
        viewFactory.createSplashAdView(container.getContext(), this, viewListener -> {
            viewListener.attach(container);
            viewListener.onShow();
            viewListener.onSplashResult(renderAd.isValid(), renderAd.isValid()
                    ? new SplashResult(0, "") : new SplashResult(ERROR_EXPIRED, "splash ad expired"));
        });
    }

    /** Renders the ad's own view into the splash view's container, or reports the failed result. */
    public void renderInto(YYSplashContainer container, SplashResult result) {
        if (container == null || !result.isSuccess()) {
            if (listener != null) listener.onError(result.code, result.message);
            return;
        }
        viewFactory.createSplashView(container.getContext(), renderAd, view -> {
            view.addToParent(container);
            view.setBindListener(new AdBindInfo() {
                @Override
                public void onError(int code, String message) {
                    if (listener != null) listener.onError(code, message);
                }

                @Override
                public void onShow(AdCallbackData adInfo) {
                    if (listener != null) listener.onShow(SplashAdResponse.this);
                }

                @Override
                public void onClick(AdCallbackData adInfo) {
                    if (listener != null) listener.onClick(SplashAdResponse.this);
                }

                @Override
                public void onClose(AdCallbackData adInfo) {
                    dismiss();
                    if (listener != null) listener.onClose(SplashAdResponse.this);
                }
            });
        });
    }

    /** The splash view is on screen. */
    public void show(View view) {
        renderAd.onShow();
    }

    /** Takes the splash view off its parent. */
    public void dismiss() {
        adview.AdView view = renderer.getView();
        View splashView = view == null ? null : view.getView();
        if (splashView != null && splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
    }

    public void start() {
        renderAd.resume();
    }

    public void stop() {
        renderAd.pause();
    }

    public void pause() {
        renderAd.pause();
    }

    public void resume() {
        renderAd.resume();
    }

    @Override
    public void destroy() {
        renderer.clear();
        renderAd.destroy();
    }
}
