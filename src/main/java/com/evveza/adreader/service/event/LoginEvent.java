package com.evveza.adreader.service.event;

/**
 * Posted on EventBus when the BI login report succeeded (AppState.loginReported is already true).
 */
public class LoginEvent {
}
