package com.evveza.adreader.util;

import android.app.Dialog;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evveza.adreader.bean.app.AppBasicInfo;

/**
 * Decides when an ad must wait: while a dialog is up in the activity, or while today's draw of the
 * new user's cash raffle is open (the raffle prompt gets the screen first).
 */
public class AdDelayHelper {

    private static final AdDelayHelper instance = new AdDelayHelper();

    private AppBasicInfo.CashRaffleCfgBean cashRaffleCfg;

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
        return isRaffleOpenToday();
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
