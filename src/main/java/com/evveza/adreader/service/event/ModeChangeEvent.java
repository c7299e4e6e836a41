package com.evveza.adreader.service.event;

/**
 * Teen mode was switched. mode is the hash of the screen the switch was started from; that screen
 * closes on it and hands it on to the screen that opened it.
 */
public class ModeChangeEvent {
    private final int mode;

    public ModeChangeEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
