package com.evveza.sea.ad.partner.base.views.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of a splash view that the splash ad's own view is rendered into.
 */
public class YYSplashContainer extends FrameLayout {

    public YYSplashContainer(Context context) {
        super(context);
    }

    public YYSplashContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
