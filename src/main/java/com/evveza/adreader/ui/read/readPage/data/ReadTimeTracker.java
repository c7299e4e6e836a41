package com.evveza.adreader.ui.read.readPage.data;

/**
 * The reading of this run: pages turned (ReadPageDataManager.onPageChanged) and the seconds not yet
 * stored (ReadTimeRecorder).
 */
public class ReadTimeTracker {

    private static final ReadTimeTracker instance = new ReadTimeTracker();

    private int count;

    private ReadTimeTracker() {
    }

    public static ReadTimeTracker getInstance() {
        return instance;
    }

    /** Pages turned since the app started. */
    public synchronized int getCount() {
        return count;
    }

    /** Seconds read and not yet stored. */
    public int getReadDuration() {
        return ReadTimeRecorder.getInstance().getReadSeconds();
    }

    synchronized void onPageTurned() {
        count++;
    }
}
