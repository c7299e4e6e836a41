/*
 * Splash ad view that inflates its layout off the main thread and hands itself to a binder once
 * its container is ready. The constructor starts inflation on the IO dispatcher. After
 * onViewInflated, control moves to the main dispatcher, which looks up the container, sets state
 * 1, runs onContainerReady and calls SplashViewBinder.bindSplashView. After that, attach registers
 * with the response's renderer. Each lifecycle callback and show or hide is forwarded to the
 * shared response.
 */
package com.evveza.sea.ad.base.view.splash;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.response.splash.SplashAdResponse;
import com.evveza.sea.ad.base.response.splash.SplashResult;
import com.evveza.sea.ad.base.view.base.AbstractAdView;
import com.evveza.sea.ad.partner.base.views.splash.YYSplashContainer;

public abstract class AbstractSplashView<T extends SplashAdResponse> extends AbstractAdView implements SplashViewListener {

    /**
     * Stored before the null-context check, so lifecycle forwarding still has a target even when
     * no layout is inflated.
     */
    public T response;
    /**
     * Assigned only in initContainer on the main thread, so it stays null until the binder has
     * been called.
     */
    protected YYSplashContainer splashContainer;

    /**
     * <p> 该构造函数不用
     *
     */
    @Deprecated
    AbstractSplashView() {

    }

    public AbstractSplashView(Context context, T response, SplashViewBinder binder) {
        this.response = response;
        // With a null context nothing is inflated, view stays unset and the binder is never
        // notified.
        if (null == context) return;

        // 在IO线程中加载布局
        Coroutine.execute(Dispatcher.IO, () -> inflateView(context, binder));

    }

    /**
     * Runs on the IO dispatcher, so the subclass hook onViewInflated also runs there, before the
     * container lookup and before state 1 is set.
     */
    private void inflateView(Context context ,final SplashViewBinder binder) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(getLayoutResId(), null, false);

        // 渲染完成回调， 子类可以在这里做view view的一些配置
        onViewInflated();

        // The container lookup and binder hand-off are posted to the main dispatcher, so the
        // binder only ever sees a fully inflated view.
        Coroutine.execute(Dispatcher.MAIN,()->{
            initContainer(binder);
        });

    }

    private void initContainer(SplashViewBinder binder) {
        // The layout from getLayoutResId must contain this id, otherwise the container is null and
        // later rendering gets null.
        splashContainer = view.findViewById(R.id.yyad_mix_splash_ad_container);  //ad_container

        // State 1 marks the view as inflated and bound; onShow later moves it to 2.
        setState(1);
        // Subclass setup in onContainerReady finishes before the binder receives this view.
        onContainerReady();

        // 绑定到bindView
        binder.bindSplashView(this);

    }

    /**
     * Needs inflation to have finished, which the binder callback signals; the view is registered
     * with the renderer before it joins the parent hierarchy, then onAttached runs.
     */
    @Override
    public void attach(final ViewGroup viewGroup) {
        parent = viewGroup;
        response.getRenderer().register(AbstractSplashView.this);
        parent.addView(view);
        onAttached();

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onStateChanged(final int state) {

    }

    @Override
    public void onFocusChanged(final boolean hasFocus, final int state) {

    }

    /**
     * Builds the rectangle from the on-screen position plus the current size, e.g. a 300x400 view
     * at (100,200) gives (100,200,400,600); a missing view gives an empty RectF.
     */
    @Override
    public RectF getScreenRect() {
        if (view == null) return new RectF();

        int location[] = new int[2];
        view.getLocationOnScreen(location);
        float x = location[0];
        float y = location[1];
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        return new RectF(x, y, x + viewWidth, y + viewHeight);
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * isSuccess is not consulted; the response renders the result into the splash container.
     */
    @Override
    public void onSplashResult(boolean isSuccess, SplashResult splashResult) {
        response.renderInto(splashContainer, splashResult);
    }

    @Override
    public void onStart() {
        super.onStart();

        response.start();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

        response.stop();
    }

    @Override
    public void onDestroy() {

        response.destroy();
    }

    @Override
    public void onPause() {

        response.pause();
    }

    @Override
    public void onResume() {

        response.resume();
    }

    @Override
    public AdRenderItem getRenderItem() {
        return response;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    /**
     * The superclass runs first, then the state becomes 2 and the response is shown with the
     * inflated root view.
     */
    @Override
    public void onShow() {
        super.onShow();
        setState(2);
        response.show(view);

    }

    /**
     * The superclass runs first, then the response is dismissed.
     */
    @Override
    public void onHide() {
        super.onHide();
        response.dismiss();
    }
}
