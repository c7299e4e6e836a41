package com.evveza.sea.ad.reader.view.page;

import android.app.Activity;

import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.handle.read.ReadBannerHandle;

import java.lang.ref.WeakReference;

/**
 * Keeps the ads waiting in the pool for the reader's positions (banner, ad pages) in step with
 * the reader activity it is bound to: paused while the reader is, resumed with it.
 */
public class AdLifecycleHelper {
    private static final int[] READER_POINTS = {ReadBannerHandle.POINT_BANNER, ScreenAdController.POINT_SCREEN};

    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private boolean paused;

    public void bind(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void pause() {
        if (activityRef.get() == null || paused) {
            return;
        }
        paused = true;
        for (int point : READER_POINTS) {
            AdPoolController.getInstance().pauseAds(point);
        }
    }

    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        for (int point : READER_POINTS) {
            AdPoolController.getInstance().resumeAds(point);
        }
    }

    /** Unbinds; waiting ads paused by the reader run again for other pages. */
    public void release() {
        resume();
        activityRef.clear();
    }
}
