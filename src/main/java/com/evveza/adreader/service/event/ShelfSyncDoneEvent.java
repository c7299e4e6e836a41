package com.evveza.adreader.service.event;

/**
 * Posted when the cloud shelf's books have been put on the local shelf; true when it succeeded.
 */
public class ShelfSyncDoneEvent {
    public final Boolean success;

    public ShelfSyncDoneEvent(Boolean success) {
        this.success = success;
    }
}
