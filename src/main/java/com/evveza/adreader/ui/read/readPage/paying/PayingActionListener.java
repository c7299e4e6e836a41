package com.evveza.adreader.ui.read.readPage.paying;

/**
 * Taps on an unlock panel: buy VIP, watch a reward video, pay for the chapter (auto-subscribe
 * checked or not), cancel the automatic reward video.
 */
public interface PayingActionListener {

    void onVipClick();

    /**
     * @param odd        unused by the panels (always false)
     * @param rewardMode the panel's reward mode (1 the paid chapter's video row)
     */
    void onRewardClick(boolean odd, int rewardMode);

    void onPayClick(boolean isOpenAutoBuy);

    /** Only the free-book panel counts down to an automatic reward video. */
    default void onAutoRewardCancel() {
    }
}
