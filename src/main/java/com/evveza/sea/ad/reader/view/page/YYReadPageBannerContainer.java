/*
 * Holds the reading-page banner at the bottom of its parent. Every touch is forwarded to an
 * optional TouchDispatcher, together with the cached view size and the current window location,
 * and the dispatcher's callback is turned into Callback.onBannerEvent. setFullScreen sizes the
 * container to the banner height plus a dp offset and pins it to the bottom. The same offset
 * becomes top padding, so the banner content stays at the bottom edge.
 */
package com.evveza.sea.ad.reader.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evveza.common.YYUtils;
import com.evveza.sea.ad.AdSdk;

import touch.TouchDispatcher;

public class YYReadPageBannerContainer extends FrameLayout {
    /**
     * Reused buffer that getLocationInWindow fills on size changes and on every touch.
     */
    int[] locationInWindow = new int[2];
    int viewWidth;
    int viewHeight;
    Callback listener;
    int bannerHeight = YYUtils.dp2px(60f);
    protected TouchDispatcher childView;

    public YYReadPageBannerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The dispatcher's argument is ignored, and nothing happens when no listener is set.
     */
    private void notifyClose(TouchDispatcher event) {
        if (listener != null) {
            listener.onBannerEvent();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (childView != null) {
            // Every touch is first handed to the child dispatcher with the cached size and the
            // current window location. It still goes through normal dispatch afterwards.
            getLocationInWindow(locationInWindow);
            childView.dispatch(ev, viewWidth, viewHeight, locationInWindow,
                    this::notifyClose);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The window position is also refreshed on every touch in dispatchTouchEvent.
        getLocationInWindow(locationInWindow);
    }

    public void setChildView(TouchDispatcher sensorView) {
        this.childView = sensorView;
    }

    /**
     * The height is bannerHeight plus the offset in pixels. For example, with density 3 an offset
     * of 20 gives d = 60, height 180 + 60 = 240 and top padding 60; an offset of 0 gives just the
     * banner height with no padding.
     */
    public void setFullScreen(int bottomOffset) {
        // Only in debug config does a positive offset set a solid background colour; otherwise the
        // background is cleared.
        if (AdSdk.DebugConfig.enabled) {
            if (bottomOffset > 0) {
                setBackgroundColor(0xFF0000FF);
            } else {
                setBackgroundColor(0);
            }
        }
        int d = YYUtils.dp2px(bottomOffset);
        float offset = bannerHeight + d;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) offset);
        params.gravity = Gravity.BOTTOM;
        // The layout params are replaced with new ones each call, rather than modified in place.
        setLayoutParams(params);
        setPadding(0, d, 0, 0);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public interface Callback {
        void onBannerEvent();
    }
}
