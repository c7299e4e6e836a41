package com.evveza.common;

import android.os.SystemClock;
import android.view.View;

/**
 * Double-click guards: each returns true when the click comes too soon after the last one
 * it saw, so the caller drops it.
 */
public class ClickUtil {
    private static final long FAST_INTERVAL = 500L;
    private static final long ONE_SECOND = 1000L;
    private static final long SLOW_INTERVAL = 2000L;

    private static long lastClickTime;
    private static long lastIdClickTime;
    private static int lastClickId;
    private static long lastOneSecondTime;
    private static long lastSlowTime;

    /** Any click within 500 ms of the last one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < FAST_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** A click on the same id (view or click type) within 500 ms of the last one. */
    public static synchronized boolean isFastDoubleClick(int id) {
        long now = SystemClock.elapsedRealtime();
        if (id == lastClickId && lastIdClickTime != 0 && now - lastIdClickTime < FAST_INTERVAL) {
            return true;
        }
        lastClickId = id;
        lastIdClickTime = now;
        return false;
    }

    /** Any click within one second of the last one. */
    public static synchronized boolean isFastDoubleClickOneSecond() {
        long now = SystemClock.elapsedRealtime();
        if (lastOneSecondTime != 0 && now - lastOneSecondTime < ONE_SECOND) {
            return true;
        }
        lastOneSecondTime = now;
        return false;
    }

    /** Any click within two seconds of the last one (pay and other slow actions). */
    public static synchronized boolean isSlowDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastSlowTime != 0 && now - lastSlowTime < SLOW_INTERVAL) {
            return true;
        }
        lastSlowTime = now;
        return false;
    }

    /** Forwards a click only when it is not a fast double click. */
    public static class CheckDoubleClickListener implements View.OnClickListener {
        private final View.OnClickListener listener;

        public CheckDoubleClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (!isFastDoubleClick() && listener != null) {
                listener.onClick(v);
            }
        }
    }
}
