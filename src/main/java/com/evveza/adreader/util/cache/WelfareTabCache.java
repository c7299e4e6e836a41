package com.evveza.adreader.util.cache;

import android.app.Activity;

import com.evveza.adreader.activity.base.YYActivityManager;
import com.evveza.adreader.ui.main.MainActivity;

/**
 * Whether the welfare tab is what the user sees: the main screen is in front with that tab shown.
 */
public class WelfareTabCache {

    private static final WelfareTabCache INSTANCE = new WelfareTabCache();

    private WelfareTabCache() {
    }

    public static WelfareTabCache getInstance() {
        return INSTANCE;
    }

    public boolean isWelfareTabShow() {
        Activity activity = YYActivityManager.getInstance().getCurrentActivity();
        return activity instanceof MainActivity && !activity.isFinishing()
                && ((MainActivity) activity).getCurrentTab() == MainActivity.TAB_BOOK_WELFARE;
    }
}
