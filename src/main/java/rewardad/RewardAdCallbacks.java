package rewardad;

import com.evveza.common.YYLog;

import adcallback.AdCallbackData;

/**
 * What a RewardAdListener does by default with the events it does not handle itself: it logs
 * them. Listeners that handle an event call these to keep the default too.
 */
public class RewardAdCallbacks {
    private static final String TAG = "RewardAd";

    private RewardAdCallbacks() {
    }

    public static void onAdLoaded(RewardAdListener listener, AdCallbackData data) {
        YYLog.logD(TAG, "loaded " + (data == null ? "" : data.getAdInfo().getPlaceId()) + " " + listener);
    }

    public static void onAdExposed(RewardAdListener listener) {
        YYLog.logD(TAG, "exposed " + listener);
    }

    public static void onAdClicked(RewardAdListener listener) {
        YYLog.logD(TAG, "clicked " + listener);
    }

    public static void onAdClose(RewardAdListener listener, boolean rewarded, boolean clicked) {
        YYLog.logD(TAG, "closed rewarded=" + rewarded + " clicked=" + clicked + " " + listener);
    }

    public static void onError(RewardAdListener listener, int code, String msg) {
        YYLog.logE(TAG, "error " + code + " " + msg + " " + listener);
    }
}
