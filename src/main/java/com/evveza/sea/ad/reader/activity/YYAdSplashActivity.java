package com.evveza.sea.ad.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.evveza.sea.ad.AdSdk;
import com.evveza.sea.ad.R;
import com.evveza.sea.ad.base.response.splash.SplashAdListener;
import com.evveza.sea.ad.base.response.splash.SplashAdResponse;
import com.evveza.sea.ad.base.response.splash.SplashResponse;
import com.evveza.sea.ad.partner.base.AdPartner;
import com.evveza.sea.ad.partner.base.AdPartnerManager;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.controller.AdPosition;

import adcallback.AdCallbackData;
import adconfig.RewardResult;

/**
 * The ad module's splash screen. It shows the splash layout, may show the splash ad (the splash
 * position's, through its partner), and ends
 * through closeSplash() when one of its finish timers fires: the normal one (app info and ad),
 * the first-start one (attribution and login take longer) or the instant one. While the splash ad
 * shows, the timers wait for its close, its error or its time on screen (AD_SHOW_TIME).
 */
public abstract class YYAdSplashActivity extends FragmentActivity {
    private static final String TAG = "YYAdSplash";
    /** Intent extra: true when the splash is shown on a return from the background. */
    public static final String EXTRA_HOT_SPLASH = "hot_splash";

    /** The ad position of the splash ad. */
    public static final int POINT_SPLASH = 1;

    /** Longest wait of a normal start, ms. */
    static final long FINISH_DELAY = 3000L;
    /** Longest wait of a first start, counted after the attribution wait, ms. */
    static final long FIRST_FINISH_DELAY = 5000L;
    /** Longest time the splash ad stays on screen, ms. */
    static final long AD_SHOW_TIME = 5000L;

    private static final int MSG_FINISH = 1;

    /** The splash ad config kept by loadSplashAdConfig. */
    private static final String PREFS = "yyad_splash_config";
    private static final String KEY_ENABLED = "splash_enabled";
    private static final String KEY_TIME = "config_time";

    /** Shown on a return from the background, not on a cold start. */
    protected boolean hotSplash;
    /** The splash was left while still showing (its ad opened another screen, or the user left). */
    protected boolean mAdSplashPause;
    /** The splash ad is on screen: the finish timers wait for its end. */
    private boolean adShowing;

    private final Handler finishHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FINISH && !isFinishing() && !isDestroyed()) {
                closeSplash();
            }
        }
    };

    /** Leaves the splash for the app; called once a finish timer fires. */
    public abstract void closeSplash();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyad_activity_splash);
        Intent intent = getIntent();
        hotSplash = intent != null && intent.getBooleanExtra(EXTRA_HOT_SPLASH, false);
    }

    /** Starts the app's screen and closes the splash. */
    protected void startAppActivity(Intent intent) {
        startActivity(intent);
        finish();
    }

    /** Cancels every pending finish timer. */
    protected void removeAllMessage() {
        finishHandler.removeCallbacksAndMessages(null);
    }

    protected void sendFinishHandler() {
        sendFinish(FINISH_DELAY);
    }

    protected void sendFirstFinishHandler() {
        sendFinish(FIRST_FINISH_DELAY);
    }

    /** Finishes on the next turn of the main looper. */
    protected void sendInstantFinishHandler() {
        sendFinish(0);
    }

    private void sendFinish(long delay) {
        if (adShowing) return;
        finishHandler.removeMessages(MSG_FINISH);
        finishHandler.sendEmptyMessageDelayed(MSG_FINISH, delay);
    }

    /**
     * Shows the splash ad when a config was loaded on an earlier start, it allows splash ads and
     * the ad module allows one now.
     */
    protected void checkConfigAdLoadSplashAd() {
        SharedPreferences config = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!config.getBoolean(KEY_ENABLED, false)) {
            Log.d(TAG, "no splash ad config");
            return;
        }
        if (!canShowSplashAd(this)) {
            Log.d(TAG, "splash ad not allowed");
            return;
        }
        AdSdk.getDelegate().showSplashAd(this);
        loadPositionSplash();
    }

    // The splash position's ad, loaded through its partner (AdMob) and shown over the splash
    // layout; its close, its error or its time ends the splash.
    private void loadPositionSplash() {
        AdPoolController.getInstance().requestPosition(POINT_SPLASH, new AdPoolController.PositionCallback() {
            @Override
            public void onPosition(AdPosition position) {
                AdPartner partner = AdSdk.getPartner().createPartner(AdPartnerManager.CP_ADMOB, "");
                if (partner == null || isFinishing()) return;
                partner.requestSplash(YYAdSplashActivity.this, position.toRequest(), new SplashResponse() {
                    @Override
                    public void onLoaded(SplashAdResponse ad) {
                        if (isFinishing() || isDestroyed()) return;
                        adShowing = true;
                        removeAllMessage();
                        finishHandler.postDelayed(() -> onAdEnd(), AD_SHOW_TIME);
                        ad.show(findViewById(android.R.id.content), new SplashAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                Log.d(TAG, "splash ad error " + code + " " + message);
                                onAdEnd();
                            }

                            @Override
                            public void onShow(AdCallbackData adInfo) {
                            }

                            @Override
                            public void onClick(AdCallbackData adInfo) {
                            }

                            @Override
                            public void onClose(AdCallbackData adInfo) {
                                onAdEnd();
                            }
                        });
                    }

                    @Override
                    public void onLoadError(int code, String message, RewardResult result) {
                        Log.d(TAG, "splash ad load error " + code + " " + message);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "no splash position: " + code + " " + msg);
            }
        });
    }

    // The splash ad ended: the splash goes on at once.
    private void onAdEnd() {
        adShowing = false;
        sendInstantFinishHandler();
    }

    /**
     * Keeps the splash ad config for the next starts: whether this user may see splash ads, and
     * when that was decided.
     */
    protected void loadSplashAdConfig() {
        boolean enabled = canShowSplashAd(this);
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_ENABLED, enabled)
                .putLong(KEY_TIME, System.currentTimeMillis())
                .apply();
    }

    /** Ads not blocked, the user may see ads, and this screen may show one. */
    private static boolean canShowSplashAd(Activity activity) {
        AdSdk.AdDelegate delegate = AdSdk.getDelegate();
        return delegate != null && !delegate.isAdSdkEnabled() && delegate.canShowAd()
                && delegate.isActivityAllowed(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isFinishing()) {
            mAdSplashPause = true;
        }
    }

    @Override
    protected void onDestroy() {
        removeAllMessage();
        super.onDestroy();
    }
}
