package com.evveza.adreader.activity;

import com.evveza.adreader.activity.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

/**
 * The welfare page as a screen of its own. Nothing here starts it; the web bridge reads its trace
 * (mFrom), resumes it after an ad over it closed and sets its status bar icons.
 */
public class BenefitActivity extends BaseActivity {

    /** Where the page was opened from (the trace). */
    public String mFrom = "";

    /** Public: the bridge resumes the page after an ad over it closed. */
    @Override
    public void onResume() {
        super.onResume();
    }

    /** 1: dark status bar icons (light page), otherwise light icons. */
    public void setStatusBarTextColor(int fontIconDark) {
        ImmersionBar.with(this).statusBarDarkFont(fontIconDark == 1).init();
    }
}
