package com.evveza.adreader.service.event;

/**
 * A change made from a web page (or for the pages) that open screens follow.
 */
public class JSMessageEvent {

    public enum JSEvent {
        /** The night mode was switched. */
        UPDATE_NIGHT_MODE
    }

    public final JSEvent event;

    public JSMessageEvent(JSEvent event) {
        this.event = event;
    }
}
