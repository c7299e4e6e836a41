package com.evveza.common.eventbus;

/**
 * Posted when the personal page must fetch its data again.
 */
public class RefreshPersonalEvent {
}
