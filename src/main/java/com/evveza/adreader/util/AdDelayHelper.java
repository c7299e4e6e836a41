package com.evveza.adreader.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.app.AppBasicInfo;
import com.evveza.adreader.service.db.AppSettingsStore;
import com.evveza.adreader.view.dlg.CloudyProgressDialog;
import com.evveza.sea.ad.utils.AdUtils2;
import com.evveza.common.YYHandler;
import com.evveza.sea.ad.reader.controller.AdPoolController;
import com.evveza.sea.ad.reader.handle.pop.PopAdHelper;

import java.lang.ref.WeakReference;

/**
 * Decides when an ad must wait: while a dialog is up in the activity. It keeps the new user's cash
 * raffle for its draw page. The reader's interstitial and its cloud-progress notice go through it.
 */
public class AdDelayHelper {

    private static final AdDelayHelper instance = new AdDelayHelper();

    /** Ad position of the reader's interstitial (the reading page's insert ads). */
    static final int READ_INSERT_POINT = 15;
    /** The reader shows at most one interstitial in this time (3 min). */
    static final long INTERSTITIAL_INTERVAL_MS = 3 * 60 * 1000L;

    private AppBasicInfo.CashRaffleCfgBean cashRaffleCfg;
    private long lastInterstitialTime;

    private AdDelayHelper() {
    }

    public static AdDelayHelper getInstance() {
        return instance;
    }

    /** The raffle of the app info (null: no raffle). */
    public synchronized void setCashRaffleCfg(AppBasicInfo.CashRaffleCfgBean cfg) {
        cashRaffleCfg = cfg;
    }

    public boolean shouldDelay(FragmentActivity activity) {
        if (activity == null) return false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                if (dialog != null && dialog.isShowing()) return true;
            }
        }
        return false;
    }

    /** The reader's cloud-progress notice shows once, while no dialog holds the screen. */
    public boolean shouldShowDialog(CloudyProgressDialog dialog, ReadActivity activity) {
        if (dialog == null || activity == null || activity.isFinishing()
                || dialog.isShowing() || dialog.hasShown()) {
            return false;
        }
        return !shouldDelay(activity);
    }

    /**
     * The reader's interstitial at a chapter page: none for an ad-free user or in a reward's
     * ad-free time, none while an ad must wait, and at most one per INTERSTITIAL_INTERVAL_MS.
     */
    public void showInterstitial(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (AppSettingsStore.isAdFree() || AdPoolController.getInstance().isNoAd()) {
            return;
        }
        if (activity instanceof FragmentActivity && shouldDelay((FragmentActivity) activity)) {
            return;
        }
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (lastInterstitialTime > 0 && now - lastInterstitialTime < INTERSTITIAL_INTERVAL_MS
                    || now - AdUtils2.getLastRewardTime() < INTERSTITIAL_INTERVAL_MS) {
                return;
            }
            lastInterstitialTime = now;
        }
        new PopAdHelper(READ_INSERT_POINT, 0, 0).loadAndShow(activity);
    }

    /** showInterstitial after delayMs on the main thread. */
    public void delayInterstitial(Activity activity, long delayMs) {
        if (activity == null) {
            return;
        }
        WeakReference<Activity> ref = new WeakReference<>(activity);
        YYHandler.getInstance().runOnUiDelayed(() -> showInterstitial(ref.get()), delayMs);
    }

    /** A draw is left, none was made today, and the raffle week (days 0-6) is running. */
    synchronized boolean isRaffleOpenToday() {
        AppBasicInfo.CashRaffleCfgBean cfg = cashRaffleCfg;
        if (cfg == null || cfg.getCondList() == null || cfg.getDrawnCnt() >= cfg.getCondList().size()) {
            return false;
        }
        if (!TextUtils.isEmpty(cfg.getLastDrawTime()) && AppUtil.TimeFormatter.isToday(cfg.getLastDrawTime())) {
            return false;
        }
        int day = AppUtil.TimeFormatter.daysSince(cfg.getActivateTime());
        return day >= 0 && day <= 6;
    }
}
