package com.evveza.sea.ad;

/**
 * Counts the ads shown since the last commerce ad; the pool picks the commerce insert status
 * (410-414) from it and resets it.
 */
public class AdCounter {
    private static final AdCounter INSTANCE = new AdCounter();
    private int counter;

    public static AdCounter getInstance() {
        return INSTANCE;
    }

    public synchronized void increase() {
        counter++;
    }

    public synchronized int getCounter() {
        return counter;
    }

    public synchronized void reset() {
        counter = 0;
    }
}
