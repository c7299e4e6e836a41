package com.evveza.adreader.view.dlg.base;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.evveza.adreader.view.dlg.ConfirmDialog;
import com.evveza.adreader.view.dlg.ExchangeVipDialog;
import com.evveza.adreader.view.dlg.LotteryResultDialog;
import com.evveza.adreader.view.dlg.SignRewardDialog;
import com.evveza.adreader.view.dlg.WebPageDialog;
import com.evveza.adreader.view.dlg.WelfareSignDialog;
import com.evveza.common.http.base.ApiListener;

/**
 * Opens the dialogs that web pages ask for, each on the given fragment manager (nothing when its
 * state is already saved). Call on the main thread.
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /** type ConfirmDialog.TYPE_CONFIRM_ONLY hides cancel; empty texts keep 确定 / 取消. */
    public void showConfirmDialog(FragmentManager fm, String content, String confirmText, String cancelText,
                                  int type, ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog.newInstance(content, confirmText, cancelText, type)
                .setConfirmListener(listener)
                .showSafely(fm, ConfirmDialog.TAG);
    }

    /**
     * Coins for VIP days: confirm sends the exchange of option exchangeId (isFirst: a first
     * exchange, source: where it was asked) and hands the answer to listener. vipType is the
     * page's kind of exchange; the option id names it for the server.
     */
    public void showExchangeVipDialog(Activity activity, FragmentManager fm, boolean isFirst, int exchangeId,
                                      int days, int cost, int vipType, String source, ApiListener listener) {
        ExchangeVipDialog.newInstance(activity, isFirst, exchangeId, days, cost, source, listener)
                .showSafely(fm, ExchangeVipDialog.TAG);
    }

    public void showLotteryResult(FragmentManager fm, String params) {
        LotteryResultDialog.newInstance(params).showSafely(fm, LotteryResultDialog.TAG);
    }

    public void showWebDialog(FragmentManager fm, String url, String title) {
        WebPageDialog.newInstance(url, title).showSafely(fm, WebPageDialog.TAG);
    }

    /**
     * The welfare page's sign-in reward with its doubling video. rewardType is the kind of
     * reward, which the caller keeps for the reward; the dialog shows the amount.
     */
    public void showWelfareSignDialog(FragmentManager fm, boolean cancelable, int rewardType, int amount,
                                      String requestId, String placement,
                                      WelfareSignDialog.OnSignClickListener listener) {
        WelfareSignDialog.newInstance(cancelable, amount, requestId, placement, listener)
                .showSafely(fm, WelfareSignDialog.TAG);
    }

    /** The daily sign-in offer of a video reward; placement is the caller's, for the reward. */
    public void showSignRewardDialog(FragmentManager fm, String amount, String rewardId, String requestId,
                                     String placement, SignRewardDialog.OnRewardClickListener listener) {
        SignRewardDialog.newInstance(amount, rewardId, requestId, listener)
                .showSafely(fm, SignRewardDialog.TAG);
    }
}
