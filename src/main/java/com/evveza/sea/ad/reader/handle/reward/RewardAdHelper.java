package com.evveza.sea.ad.reader.handle.reward;

import android.app.Activity;
import android.content.Context;

import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.response.reward.BaseRewardAd;
import com.evveza.sea.ad.base.response.reward.RewardListener;
import com.evveza.sea.ad.base.response.reward.RewardResponse;
import com.evveza.sea.ad.partner.admobs.template.reward.AdmobRewardLoader;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.controller.AdPosition;

import adcallback.AdCallbackData;
import adconfig.RewardResult;
import rewardad.RewardAdListener;

/**
 * The reward video of one scene (position id), for a book and chapter (0 when none) and with the
 * scene's extra data. Ads are AdMob rewarded ads of the position's ad unit; a preloaded one waits
 * in AdPoolController. Listener events come on the main thread: onAdLoaded, onAdExposed,
 * onAdClicked, onReward (with the scene's RewardResult), then onAdClose; failures go to onError.
 */
public class RewardAdHelper {
    private static final String TAG = "RewardAdHelper";

    /** show() loads an ad when none is preloaded. */
    public static final int MODE_LOAD = 1;
    /** show() shows only a preloaded ad; with none it ends in onError. */
    public static final int MODE_PRELOADED = 2;

    private final int sceneId;
    private final int bookId;
    private final int chapterId;
    private final String extra;
    private RewardAdListener listener;
    private boolean silent;
    private int mode = MODE_LOAD;

    public RewardAdHelper(int sceneId, int bookId, int chapterId, String extra) {
        this.sceneId = sceneId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.extra = extra == null ? "" : extra;
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /** The listener, as the reader's dialogs set it. */
    public void setCallback(RewardAdListener listener) {
        this.listener = listener;
    }

    /** The listener, as the paying pages set it. */
    public void setRewardListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /** MODE_LOAD (default) or MODE_PRELOADED. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** A silent helper passes no errors to its listener (background preloads). */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Loads an ad into the pool unless one already waits for the scene. */
    public void preload(Activity activity) {
        if (AdPoolController.getInstance().hasAd(sceneId)) {
            return;
        }
        request(activity);
    }

    /** Loads an ad for the scene into the pool. */
    public void request(Activity activity) {
        load(activity, ad -> AdPoolController.getInstance().putAd(sceneId, ad));
    }

    /**
     * Shows a preloaded ad of the scene; without one it loads one and shows it (MODE_LOAD) or
     * ends in onError (MODE_PRELOADED).
     */
    public void show(Activity activity) {
        showOrLoad(activity, mode != MODE_PRELOADED);
    }

    /** Shows a preloaded ad of the scene, or loads one and shows it. */
    public void loadAndShow(Activity activity) {
        showOrLoad(activity, true);
    }

    private void showOrLoad(Activity activity, boolean mayLoad) {
        YYHandler.getInstance().runOnUi(() -> {
            BaseRewardAd<?> ad = AdPoolController.getInstance().takeAd(sceneId, BaseRewardAd.class);
            if (ad != null) {
                showAd(activity, ad);
            } else if (mayLoad) {
                load(activity, loaded -> showAd(activity, loaded));
            } else {
                error(AdPoolController.ERROR_NO_AD, "no preloaded reward ad for scene " + sceneId);
            }
        });
    }

    private interface LoadedAction {
        void run(BaseRewardAd<?> ad);
    }

    // Loads one AdMob rewarded ad of the scene's position; onAdLoaded, then the action.
    private void load(Activity activity, LoadedAction action) {
        if (activity == null) {
            error(AdPoolController.ERROR_NO_ACTIVITY, "no activity");
            return;
        }
        Context context = activity.getApplicationContext();
        AdPoolController.getInstance().requestPosition(sceneId, new AdPoolController.PositionCallback() {
            @Override
            public void onPosition(AdPosition position) {
                new AdmobRewardLoader().loadRewardAd(context, position.toRequest(), new RewardResponse() {
                    @Override
                    public void onLoadError(int code, String message, RewardResult result) {
                        error(code, message);
                    }

                    @Override
                    public void onLoaded(BaseRewardAd<?> ad) {
                        if (listener != null) listener.onAdLoaded(ad);
                        action.run(ad);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                error(code, msg);
            }
        });
    }

    private void showAd(Activity activity, BaseRewardAd<?> ad) {
        if (activity == null || activity.isFinishing()) {
            // not shown: it waits for the next show
            AdPoolController.getInstance().putAd(sceneId, ad);
            error(AdPoolController.ERROR_NO_ACTIVITY, "no activity to show the reward ad");
            return;
        }
        final boolean[] clicked = {false};
        ad.show(activity, new RewardListener() {
            @Override
            public void onShow(AdCallbackData adInfo) {
                if (listener != null) listener.onAdExposed();
            }

            @Override
            public void onClick(AdCallbackData adInfo) {
                clicked[0] = true;
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onReward() {
                if (listener != null) {
                    listener.onReward(activity, new adreward.RewardResult(sceneId, bookId, chapterId, extra));
                }
            }

            @Override
            public void onClose(AdCallbackData adInfo) {
                boolean rewarded = ad.isRewarded();
                ad.destroy();
                if (listener != null) listener.onAdClose(rewarded, clicked[0]);
            }

            @Override
            public void onPlayError(int code, String message) {
                ad.destroy();
                error(code, message);
            }

            @Override
            public void onError(int code, String message) {
                ad.destroy();
                error(code, message);
            }
        });
    }

    private void error(int code, String msg) {
        YYLog.logE(TAG, "scene " + sceneId + " error " + code + " " + msg);
        if (!silent && listener != null) {
            YYHandler.getInstance().runOnUi(() -> listener.onError(code, msg));
        }
    }
}
