package com.evveza.common.eventbus;

/**
 * An EventBus event carrying a code and a string (e.g. 1003 and a token, 10 and a trace).
 */
public class BusStringEvent {
    public final int code;
    public final String data;

    public BusStringEvent(int code, String data) {
        this.code = code;
        this.data = data;
    }
}
