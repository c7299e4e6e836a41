package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities for the api layer (ApiManager.init registers it): the activity last
 * resumed and how many are started.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private WeakReference<Activity> current = new WeakReference<>(null);
    private int startedCount;

    /** The activity last resumed, null once it is destroyed or before any. */
    public Activity getCurrentActivity() {
        return current.get();
    }

    /** Whether an activity of the app is started (the app in the foreground). */
    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (current.get() == activity) current = new WeakReference<>(null);
    }
}
