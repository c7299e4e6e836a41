package com.evveza.common.executor;

/**
 * Order of background tasks waiting for a thread: IMMEDIATE before HIGH.
 */
public enum Priority {
    HIGH,
    IMMEDIATE
}
