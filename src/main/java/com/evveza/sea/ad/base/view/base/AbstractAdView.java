package com.evveza.sea.ad.base.view.base;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import adview.AdView;

/**
 * Base of the ad views: the inflated view, the parent it is attached to and its display state
 * (0 before the layout is ready, 1 ready, 2 shown; the reader sets others). Subclasses give the
 * layout and hook into inflation, container lookup and attach.
 */
public abstract class AbstractAdView implements AdView {
    protected View view;
    protected ViewGroup parent;
    protected int state;

    public AbstractAdView() {
    }

    /** The layout inflated for this view. */
    protected abstract int getLayoutResId();

    /** The layout was inflated (off the main thread); view is set. */
    protected void onViewInflated() {
    }

    /** On the main thread, after inflation: subclasses find their containers. */
    protected void onContainerReady() {
    }

    /** The view was added to its parent. */
    protected void onAttached() {
    }

    /** The page started: the view takes focus. */
    @Override
    public void onStart() {
        onFocusChanged(true, state);
    }

    /** The page stopped: the view loses focus. */
    @Override
    public void onStop() {
        onFocusChanged(false, state);
    }

    @Override
    public void onShow() {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        if (view != null) view.setVisibility(View.GONE);
    }

    /** The view's bounds on screen; empty before inflation. */
    @Override
    public RectF getScreenRect() {
        if (view == null) return new RectF();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /** The inflated view's context; null before inflation. */
    public Context getContext() {
        return view == null ? null : view.getContext();
    }
}
