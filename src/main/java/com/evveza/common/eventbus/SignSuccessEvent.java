package com.evveza.common.eventbus;

/**
 * Posted when a daily sign-in has succeeded (from the web page).
 */
public class SignSuccessEvent {
}
