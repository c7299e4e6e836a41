/*
 * Adapts a MainActivity to the WelfareCallback interface. getContext returns what
 * MainActivity.getActivityContext gives for the held activity. onResult passes each result,
 * together with this callback, to WelfareResultHandler.handleResult, which can reach the activity
 * through the public field.
 */
package com.evveza.adreader.ui.main;

import android.content.Context;

import com.evveza.adreader.ui.main.welfare.WelfareResultHandler;
import com.evveza.adreader.ui.main.welfare.WelfareCallback;
import com.evveza.common.Result;

public final class MainWelfareCallback implements WelfareCallback {

    public final MainActivity activity;

    public MainWelfareCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Context getContext() {
        return MainActivity.getActivityContext(activity);
    }

    @Override
    public void onResult(final Result result) {
        WelfareResultHandler.handleResult(this, result);
    }
}
