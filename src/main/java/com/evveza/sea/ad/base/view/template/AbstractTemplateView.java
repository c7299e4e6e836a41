/*
 * Template ad view that inflates its layout on the IO dispatcher, runs onViewInflated and sets
 * state 1 there. It then switches to the main dispatcher, calls onContainerReady and notifies
 * TemplateViewListener.onViewCreated. renderWith only passes bind info to the response.
 * onStateChanged swaps the view's foreground overlay by state. attach registers with the
 * response's renderer before adding the view to its parent. Lifecycle callbacks, show, hide and
 * the index lookup all go through the shared response.
 */
package com.evveza.sea.ad.base.view.template;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.core.content.res.ResourcesCompat;

import com.lrz.coroutine.Dispatcher;
import com.lrz.coroutine.handler.Coroutine;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.response.base.AdBindInfo;
import com.evveza.sea.ad.base.response.base.render.AdRenderItem;
import com.evveza.sea.ad.base.response.template.TemplateAd;
import com.evveza.sea.ad.base.view.base.AbstractAdView;
import com.evveza.sea.ad.base.view.single.SingleViewListener;
import com.evveza.sea.ad.reader.view.cover.AdRemoveCoverView;

public abstract class AbstractTemplateView<T extends TemplateAd> extends AbstractAdView implements SingleViewListener {

    public T response;

    /**
     * <p> 该构造函数不用
     */
    @Deprecated
    AbstractTemplateView() {

    }

    /**
     * Stores the bind info on the response only; nothing on the view changes here.
     */
    @MainThread
    @Override
    public void renderWith(final AdBindInfo bindInfo) {
        response.setBindInfo(bindInfo);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * <p> 状态5和6分别设置不同的前景遮罩，其他状态清除前景
     */
    @Override
    public void onStateChanged(final int state) {
        // Returns early until inflation has produced a view, and does nothing below API 23, where
        // View.setForeground is unavailable.
        if (view == null) return;
        if (state == 5) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setForeground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_forground_ad_nodp_30, null));
            }
        } else if (state == 6) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setForeground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.bg_forground_ad_nodp, null));
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setForeground(null);
            }
        }
    }

    @Override
    public void onFocusChanged(final boolean hasFocus, final int state) {

    }

    /**
     * Keeps the response even with a null context, in which case no layout is inflated and the
     * listener is never called.
     */
    public AbstractTemplateView(final Context context, T response, TemplateViewListener listener) {
        this.response = response;
        if (null == context) return;

        // 在IO线程中加载布局
        Coroutine.execute(Dispatcher.IO,()->inflateView(context,listener));

    }

    private void inflateView(Context context,TemplateViewListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(getLayoutResId(), null, false);

        // 渲染完成回调， 子类可以在这里做view view的一些配置
        onViewInflated();

        // State 1 is set on the inflating thread, before the main-thread hand-off, so it is
        // already set when the listener gets the view.
        setState(1);

        // Only the container hook and listener callback are posted to the main dispatcher.
        Coroutine.execute(Dispatcher.MAIN,()->{
            initView(listener);
        });

    }

    private void initView(TemplateViewListener listener) {
        // 绑定到bindView
        onContainerReady();
        listener.onViewCreated(this);
    }

    /**
     * Call only after onViewCreated; the view is registered with the renderer before being added,
     * then onAttached runs.
     */
    @Override
    public void attach(final ViewGroup viewGroup) {
        this.parent = viewGroup;
        response.getRenderer().register(AbstractTemplateView.this);
        parent.addView(view);
        onAttached();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void onStart() {
        super.onStart();

        response.start();
    }

    /**
     * Templates return null here, so callers must handle a missing cover view.
     */
    @Override
    public AdRemoveCoverView getRemoveCoverView() {
        return null;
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
     * The superclass runs first, then the state becomes 2 and the response is shown with the root
     * view.
     */
    @Override
    public void onShow() {
        super.onShow();
        setState(2);
        response.show(view);
    }

    @Override
    public void onHide() {
        super.onHide();
        response.dismiss();
    }

    /**
     * The index comes from the response's renderer and is not stored on this view.
     */
    @Override
    public int getIndex() {
        return response.getRenderer().getIndex();
    }


}
