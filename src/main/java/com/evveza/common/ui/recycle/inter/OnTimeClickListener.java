package com.evveza.common.ui.recycle.inter;

import android.view.View;

import com.evveza.common.ClickUtil;

/**
 * A click listener that lets one tap through and drops the taps that follow it too fast
 * (ClickUtil's interval, per view id).
 */
public abstract class OnTimeClickListener implements View.OnClickListener {

    public abstract void onTimeClick(View v);

    @Override
    public final void onClick(View v) {
        if (!ClickUtil.isFastDoubleClick(v.getId())) {
            onTimeClick(v);
        }
    }
}
