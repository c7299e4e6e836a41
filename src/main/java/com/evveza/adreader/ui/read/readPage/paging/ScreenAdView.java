package com.evveza.adreader.ui.read.readPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evveza.common.YYUtils;

/**
 * 翻页广告容器. It holds the full-screen ad of an ad page and hands the touches on a shown ad to
 * the page loader (ScreenAdCallback.onAdTouch) before its children and touch listener get them.
 */
public class ScreenAdView extends FrameLayout {

    /** What the container asks of the page loader. */
    public interface ScreenAdCallback {
        boolean isScrollMode();

        boolean isAdVisible();

        boolean isAdEnabled();

        boolean isBannerVisible();

        void onAdTouch(MotionEvent event, int x, int y);
    }

    private ScreenAdCallback configListener;
    // 底部Banner高度
    private final int bannerHeight = YYUtils.dp2px(60f);

    public ScreenAdView(Context context) {
        super(context);
    }

    public ScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfigListener(ScreenAdCallback configListener) {
        this.configListener = configListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Scroll mode has no ad pages. The bottom strip belongs to the banner while it is up.
        ScreenAdCallback listener = configListener;
        if (listener != null && !listener.isScrollMode() && listener.isAdEnabled() && listener.isAdVisible()
                && !(listener.isBannerVisible() && ev.getY() >= getHeight() - bannerHeight)) {
            listener.onAdTouch(ev, (int) ev.getX(), (int) ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }
}
