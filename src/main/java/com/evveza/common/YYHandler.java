package com.evveza.common;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's handler on the main Looper: runOnUi and delayed posts.
 */
public class YYHandler {
    private static final YYHandler INSTANCE = new YYHandler();

    // posts on the main Looper; callers post and remove delayed tasks on it directly
    public Handler weakHandler;

    private YYHandler() {
        init();
    }

    public static YYHandler getInstance() {
        return INSTANCE;
    }

    /** Binds the handler to the main Looper (once). */
    public synchronized void init() {
        if (weakHandler == null) {
            weakHandler = new Handler(Looper.getMainLooper());
        }
    }

    /** Runs at once on the main thread, otherwise posts to it. */
    public void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            weakHandler.post(runnable);
        }
    }

    /** Posts to the main thread after delay ms; weakHandler.removeCallbacks cancels it. */
    public void runOnUiDelayed(Runnable runnable, long delay) {
        weakHandler.postDelayed(runnable, delay);
    }
}
