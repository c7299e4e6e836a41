/*
 * Loads and shows one AdMob rewarded interstitial at a time for a position. Each public call posts
 * its work to the main thread. start asks AdPoolController for the position, loads through
 * AdmobInsertRewardLoader and keeps the result in loadedAd. tryShow is the only place that shows
 * an ad; it runs after a load, a setCanShow, a resume or a repeated start, so a show asked early
 * waits until every condition holds. Failures go through error(), which logs them and tells the
 * listener.
 */
package com.evveza.sea.ad.reader.handle.floating;

import android.app.Activity;

import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.response.reward.BaseRewardAd;
import com.evveza.sea.ad.base.response.reward.RewardListener;
import com.evveza.sea.ad.base.response.reward.RewardResponse;
import com.evveza.sea.ad.partner.admobs.template.reward.AdmobInsertRewardLoader;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.controller.AdPosition;

import java.lang.ref.WeakReference;

import adcallback.AdCallbackData;
import adconfig.RewardResult;
import floatad.FloatingAdListener;

/**
 * The floating ad of one position, for a book and chapter (0 when none): an AdMob rewarded
 * interstitial of the position's ad unit, which the user may skip. One ad is loaded at a time and
 * kept until shown; it is shown when asked (loadAndShow, or loadAd with auto show) while the host
 * allows it (setCanShow) and is not paused. Listener events come on the main thread.
 */
public class FloatingAdController {
    private static final String TAG = "FloatingAd";

    private final int pointId;
    private final int bookId;
    private final int chapterId;
    /**
     * May stay null; every event checks it before calling.
     */
    private FloatingAdListener listener;
    private boolean canShow = true;
    private boolean autoShow;
    private boolean paused;
    private boolean loading;
    /**
     * A show was asked and has not happened yet. Only start sets it and only tryShow clears it, so
     * a later loadAd without auto show keeps an earlier request.
     */
    private boolean showPending;
    /**
     * The one ad waiting to be shown; it is cleared the moment it is shown.
     */
    private BaseRewardAd<?> loadedAd;
    /**
     * Weak, so a kept controller does not hold a closed activity. It starts empty, so tryShow
     * shows nothing before the first load call.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    public FloatingAdController(int pointId, int bookId, int chapterId) {
        this.pointId = pointId;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public void setListener(FloatingAdListener listener) {
        this.listener = listener;
    }

    /** Whether the host lets a loaded ad show now (default true). */
    public void setCanShow(boolean canShow) {
        YYHandler.getInstance().runOnUi(() -> {
            this.canShow = canShow;
            // Turning it back on runs a show that was waiting for it.
            tryShow();
        });
    }

    /** Whether loadAd shows the ad as soon as it is loaded. */
    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    /** Loads an ad (unless one is loaded or loading) and shows it when auto show is on. */
    public void loadAd(Activity activity) {
        YYHandler.getInstance().runOnUi(() -> start(activity, autoShow));
    }

    /** Loads an ad (unless one is loaded or loading) and shows it. */
    public void loadAndShow(Activity activity) {
        YYHandler.getInstance().runOnUi(() -> start(activity, true));
    }

    /** A loaded ad waits while paused. */
    public void pause() {
        YYHandler.getInstance().runOnUi(() -> {
            paused = true;
            if (loadedAd != null) loadedAd.pause();
        });
    }

    public void resume() {
        YYHandler.getInstance().runOnUi(() -> {
            paused = false;
            if (loadedAd != null) loadedAd.resume();
            // A show asked while paused happens here.
            tryShow();
        });
    }

    /**
     * Example: loadAd with auto show off loads an ad and keeps it. A later loadAndShow finds
     * loadedAd, sets showPending, and tryShow shows that ad without a second load.
     */
    private void start(Activity activity, boolean show) {
        activityRef = new WeakReference<>(activity);
        if (show) {
            showPending = true;
        }
        // An expired or destroyed ad is dropped, so a fresh one is loaded below.
        if (loadedAd != null && (loadedAd.isDestroyed() || !loadedAd.isValid())) {
            loadedAd.destroy();
            loadedAd = null;
        }
        if (loadedAd != null) {
            tryShow();
            return;
        }
        // A load is already running. Its onLoaded calls tryShow, which picks up a show asked now.
        if (loading) {
            return;
        }
        if (activity == null) {
            error(AdPoolController.ERROR_NO_ACTIVITY, "no activity");
            return;
        }
        // Set before the request, so a second start during it loads nothing; both error paths
        // clear it.
        loading = true;
        AdPoolController.getInstance().requestPosition(pointId, new AdPoolController.PositionCallback() {
            @Override
            public void onPosition(AdPosition position) {
                // The load uses the application context; the activity is only needed at show time.
                new AdmobInsertRewardLoader().loadInsertReward(activity.getApplicationContext(), position.toRequest(), new RewardResponse() {
                    @Override
                    public void onLoadError(int code, String message, RewardResult result) {
                        YYHandler.getInstance().runOnUi(() -> {
                            loading = false;
                            error(code, message);
                        });
                    }

                    @Override
                    public void onLoaded(BaseRewardAd<?> ad) {
                        YYHandler.getInstance().runOnUi(() -> {
                            loading = false;
                            loadedAd = ad;
                            if (listener != null) listener.onAdLoaded(ad);
                            tryShow();
                        });
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                loading = false;
                error(code, msg);
            }
        });
    }

    private void tryShow() {
        Activity activity = activityRef.get();
        // Every condition must hold. If one fails, the request stays pending, and a later
        // setCanShow, resume, start or load tries again.
        if (!showPending || loadedAd == null || !canShow || paused
                || activity == null || activity.isFinishing()) {
            return;
        }
        // Both are cleared before the show, so no second call can show the same ad; the next start
        // loads a new one.
        showPending = false;
        BaseRewardAd<?> ad = loadedAd;
        loadedAd = null;
        YYLog.logD(TAG, "show point " + pointId + " book " + bookId + " chapter " + chapterId);
        ad.show(activity, new RewardListener() {
            @Override
            public void onShow(AdCallbackData adInfo) {
                if (listener != null) listener.onAdExposed();
            }

            @Override
            public void onClick(AdCallbackData adInfo) {
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onReward() {
                if (listener != null) {
                    listener.onReward();
                    // A reward also counts as completing the ad.
                    listener.onAdComplete();
                }
            }

            @Override
            public void onClose(AdCallbackData adInfo) {
                // Read before destroy because the skip event depends on it: dismiss comes first,
                // then skipped only without a reward, then close.
                boolean rewarded = ad.isRewarded();
                ad.destroy();
                if (listener != null) {
                    listener.onAdDismiss();
                    if (!rewarded) listener.onAdSkipped();
                    listener.onAdClose();
                }
            }

            @Override
            public void onPlayError(int code, String message) {
                // The failed ad is destroyed; loadedAd was already cleared, so the next start
                // loads again.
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

    /**
     * Logs every failure with its position and passes it to the listener when one is set.
     */
    private void error(int code, String msg) {
        YYLog.logE(TAG, "point " + pointId + " error " + code + " " + msg);
        if (listener != null) listener.onError(code, msg);
    }
}
