/*
 * Adapts a ReadActivity to the DailyCallback interface. Registering hands this adapter to
 * DailyTaskManager, and each refresh request is forwarded to ReadActivity's static refreshReader
 * with the held activity.
 */
package com.evveza.adreader.activity;

import com.evveza.adreader.ui.read.daily.DailyCallback;
import com.evveza.adreader.ui.read.daily.DailyTaskManager;

public final class DailyReadCallback implements DailyCallback {

    public final ReadActivity activity;

    public DailyReadCallback(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void registerDailyTask() {
        DailyTaskManager.register(this);
    }

    @Override
    public final void refreshReader() {
        ReadActivity.refreshReader(activity);
    }
}
