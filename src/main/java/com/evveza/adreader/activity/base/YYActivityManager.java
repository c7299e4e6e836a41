package com.evveza.adreader.activity.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity resumed last (set from the application's lifecycle callbacks). Held weakly,
 * so a destroyed activity is not kept alive; null until one has resumed.
 */
public class YYActivityManager {
    private static final YYActivityManager instance = new YYActivityManager();

    private WeakReference<Activity> currentActivity;

    public static YYActivityManager getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        WeakReference<Activity> ref = currentActivity;
        return ref == null ? null : ref.get();
    }
}
