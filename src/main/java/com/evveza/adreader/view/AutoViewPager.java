/*
 * A ViewPager whose touch handling hangs on one flag: while scrollable is false both touch hooks
 * report the event as not handled, so a swipe does not move the pages.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that swipes only while scrollable; otherwise pages change only through
 * setCurrentItem.
 */
public class AutoViewPager extends ViewPager {

    private boolean scrollable = true;

    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && skips the pager's own interception when not scrollable, so a drag is never taken
        // over from the children.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
