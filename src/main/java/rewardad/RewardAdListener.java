package rewardad;

import android.content.Context;

import adcallback.AdCallbackData;
import adreward.RewardResult;

/**
 * Events of a scene's reward ad (RewardAdHelper), on the main thread. onError and onReward are
 * the scene's own; the others default to RewardAdCallbacks.
 */
public interface RewardAdListener {

    void onError(int code, String msg);

    /** The user watched the ad and earned the scene's reward. */
    void onReward(Context context, RewardResult result);

    default void onAdLoaded(AdCallbackData data) {
        RewardAdCallbacks.onAdLoaded(this, data);
    }

    default void onAdExposed() {
        RewardAdCallbacks.onAdExposed(this);
    }

    default void onAdClicked() {
        RewardAdCallbacks.onAdClicked(this);
    }

    /** The ad was closed; rewarded tells whether the reward was earned, clicked whether it was clicked. */
    default void onAdClose(boolean rewarded, boolean clicked) {
        RewardAdCallbacks.onAdClose(this, rewarded, clicked);
    }
}
