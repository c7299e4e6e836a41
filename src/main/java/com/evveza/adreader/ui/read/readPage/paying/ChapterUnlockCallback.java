package com.evveza.adreader.ui.read.readPage.paying;

/**
 * What the reader asks of an unlock page when it goes away.
 */
public interface ChapterUnlockCallback {

    /** The page leaves the reader: its reward ad and listeners are let go. */
    void release();
}
