package com.evveza.adreader.service.event;

/**
 * A VIP exchange succeeded and the VIP info was refreshed.
 */
public class ExchangeSuccessEvent {

    public final boolean success;

    public ExchangeSuccessEvent(boolean success) {
        this.success = success;
    }
}
