package com.evveza.adreader.service.analytics;

import state.AppState;

/**
 * Where the book being read was opened from: the reader tracks it on each chapter change, and the
 * chapter read reports (BiReporter.reportRead) send it.
 */
public final class BookTracker {

    private BookTracker() {
    }

    public static void track(String source) {
        AppState.readSrc = source == null ? "" : source;
    }
}
