package com.evveza.common.eventbus;

/**
 * Posted when the web page turns the sign-in calendar reminder on or off.
 */
public class PermissionCalenderEvent {
    public final boolean isOn;

    public PermissionCalenderEvent(boolean isOn) {
        this.isOn = isOn;
    }
}
