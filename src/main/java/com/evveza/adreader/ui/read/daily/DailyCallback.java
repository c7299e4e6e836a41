package com.evveza.adreader.ui.read.daily;

/**
 * A reader screen taking part in the daily reading task.
 */
public interface DailyCallback {
    void registerDailyTask();

    void refreshReader();
}
