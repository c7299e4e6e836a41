package floatad;

import android.view.ViewGroup;

import adcallback.AdCallbackData;

/**
 * Events of a floating ad (FloatingAdController), on the main thread. The events a host need not
 * handle do nothing by default.
 */
public interface FloatingAdListener {

    void onError(int code, String msg);

    void onAdLoaded(AdCallbackData data);

    /** The ad is showing. */
    void onAdExposed();

    /** The user earned the ad's reward. */
    void onReward();

    /** The ad was closed, last of its events. */
    void onAdClose();

    /** The host's container for the ad (null when it has none). */
    ViewGroup getAdContainer();

    default void onAdClicked() {
    }

    /** The ad was closed before its reward was earned. */
    default void onAdSkipped() {
    }

    /** The ad played to its end (the reward was earned). */
    default void onAdComplete() {
    }

    /** The ad's screen was dismissed; onAdClose follows. */
    default void onAdDismiss() {
    }
}
