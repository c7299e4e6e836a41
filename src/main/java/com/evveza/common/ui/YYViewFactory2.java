package com.evveza.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The app's LayoutInflater factory over the factory it replaces (may be null): views come from
 * that factory, or from the inflater itself when there is none.
 */
public class YYViewFactory2 implements LayoutInflater.Factory2 {
    private final LayoutInflater.Factory2 factory2;

    public YYViewFactory2(LayoutInflater.Factory2 factory2) {
        this.factory2 = factory2;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return factory2 != null ? factory2.onCreateView(parent, name, context, attrs) : null;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return factory2 != null ? factory2.onCreateView(name, context, attrs) : null;
    }
}
