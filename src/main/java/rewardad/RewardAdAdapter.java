package rewardad;

import android.content.Context;

import com.evveza.common.YYLog;

import adreward.RewardResult;

/**
 * A RewardAdListener for listeners that handle only some events: errors are logged and the
 * reward is only logged unless overridden.
 */
public abstract class RewardAdAdapter implements RewardAdListener {

    @Override
    public void onError(int code, String msg) {
        RewardAdCallbacks.onError(this, code, msg);
    }

    @Override
    public void onReward(Context context, RewardResult result) {
        YYLog.logD("RewardAd", "reward scene " + (result == null ? 0 : result.sceneId) + " " + this);
    }
}
