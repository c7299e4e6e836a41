package com.evveza.adreader.ui.read.readPage.data;

/**
 * The reading seconds of the running session not yet stored in today's read record
 * (AppSettingsStore.recordReadProgress); the reader sets them, an account switch clears them.
 */
public class ReadTimeRecorder {

    private static final ReadTimeRecorder instance = new ReadTimeRecorder();

    private volatile int readSeconds;

    private ReadTimeRecorder() {
    }

    public static ReadTimeRecorder getInstance() {
        return instance;
    }

    public int getReadSeconds() {
        return readSeconds;
    }

    public void setReadSeconds(int seconds) {
        readSeconds = Math.max(0, seconds);
    }
}
