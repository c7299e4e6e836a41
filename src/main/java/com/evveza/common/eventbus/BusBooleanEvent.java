package com.evveza.common.eventbus;

/**
 * An EventBus event carrying a code and a flag (e.g. 1001 after login).
 */
public class BusBooleanEvent {
    public final int code;
    public final Boolean data;

    public BusBooleanEvent(int code, Boolean data) {
        this.code = code;
        this.data = data;
    }
}
