package com.evveza.sea.ad.touch;

import java.util.HashSet;
import java.util.Set;

/** Networks whose ads may open full screen on a touch (special cps). */
public class TouchRegistry {
    private static final TouchRegistry INSTANCE = new TouchRegistry();
    private final Set<String> specialCps = new HashSet<>();

    public static TouchRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void setSpecialCps(Set<String> cps) {
        specialCps.clear();
        if (cps != null) specialCps.addAll(cps);
    }

    public synchronized boolean isSpecialCp(String cp) {
        return cp != null && specialCps.contains(cp);
    }
}
