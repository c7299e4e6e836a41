package com.evveza.common.eventbus;

/**
 * Posted after the signed-in account has changed.
 */
public class AccountSwitchEvent {
}
