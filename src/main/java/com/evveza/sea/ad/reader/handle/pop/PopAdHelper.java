/*
 * Shows one interstitial of a position each time loadAndShow is called. On the main thread it
 * first takes a preloaded BaseInsertAd from AdPoolController's pool and shows it. When none is
 * waiting, it asks the pool for the position's config, loads one through AdmobInterstitialLoader
 * and shows it once loaded. An ad that cannot be shown goes back into the pool; failures are only
 * logged.
 */
package com.evveza.sea.ad.reader.handle.pop;

import android.app.Activity;

import com.evveza.common.YYHandler;
import com.evveza.common.YYLog;
import com.evveza.sea.ad.base.response.insert.BaseInsertAd;
import com.evveza.sea.ad.base.response.insert.InsertListener;
import com.evveza.sea.ad.base.response.insert.InsertResponse;
import com.evveza.sea.ad.partner.admobs.template.insert.AdmobInterstitialLoader;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.controller.AdPosition;

import adcallback.AdCallbackData;
import adconfig.RewardResult;

/**
 * The pop-up (insert screen) ad of one position, for a book and chapter (0 when none): an AdMob
 * interstitial of the position's ad unit, a preloaded one from AdPoolController first.
 */
public class PopAdHelper {
    private static final String TAG = "PopAdHelper";

    private final int pointId;
    private final int bookId;
    private final int chapterId;

    public PopAdHelper(int pointId, int bookId, int chapterId) {
        this.pointId = pointId;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    /** Shows a preloaded interstitial of the position, or loads one and shows it. */
    public void loadAndShow(Activity activity) {
        YYHandler.getInstance().runOnUi(() -> {
            // takeAd first prunes expired ads and removes the ad it returns, so two calls never
            // get the same ad.
            BaseInsertAd<?> ad = AdPoolController.getInstance().takeAd(pointId, BaseInsertAd.class);
            if (ad != null) {
                show(activity, ad);
            } else {
                load(activity);
            }
        });
    }

    private void load(Activity activity) {
        // With no activity, nothing is requested, because the loaded ad could not be shown.
        if (activity == null) {
            log("no activity");
            return;
        }
        AdPoolController.getInstance().requestPosition(pointId, new AdPoolController.PositionCallback() {
            @Override
            public void onPosition(AdPosition position) {
                new AdmobInterstitialLoader().loadInterstitial(activity.getApplicationContext(), position.toRequest(), new InsertResponse() {
                    @Override
                    public void onLoadError(int code, String message, RewardResult result) {
                        // A failed load is only logged; the caller is told nothing.
                        log("load error " + code + " " + message);
                    }

                    @Override
                    public void onLoaded(BaseInsertAd<?> ad) {
                        show(activity, ad);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                log("error " + code + " " + msg);
            }
        });
    }

    private void show(Activity activity, BaseInsertAd<?> ad) {
        // A missing or finishing activity keeps the ad: putAd returns it to the pool, where the
        // next loadAndShow takes it unless prune has dropped it as expired.
        if (activity == null || activity.isFinishing()) {
            // not shown: it waits for the next pop-up
            AdPoolController.getInstance().putAd(pointId, ad);
            log("no activity to show the ad");
            return;
        }
        ad.show(activity, new InsertListener() {
            @Override
            public void onShow(AdCallbackData adInfo) {
                log("shown");
            }

            @Override
            public void onClick(AdCallbackData adInfo) {
                log("clicked");
            }

            @Override
            public void onClose(AdCallbackData adInfo) {
                log("closed");
                // A shown ad is destroyed on close or on a show error; it never returns to the
                // pool.
                ad.destroy();
            }

            @Override
            public void onError(int code, String message) {
                log("show error " + code + " " + message);
                ad.destroy();
            }
        });
    }

    private void log(String msg) {
        // Every outcome is visible only here, tagged with the position, book and chapter.
        YYLog.logD(TAG, "point " + pointId + " book " + bookId + " chapter " + chapterId + ": " + msg);
    }
}
