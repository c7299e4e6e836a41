package adlifecycle;

/**
 * An ad view that follows its page: paused and resumed with it.
 */
public interface AdLifecycleView {
    void onPause();

    void onResume();
}
