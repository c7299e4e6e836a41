package com.evveza.sea.ad.base.manager.controller;

import com.evveza.sea.ad.bean.read.AdRequestConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Request results per network for the dynamic fill: a network that filled (user value) is not
 * asked again in a dynamic pass. Dynamic rounds alternate: with the strategy on, a round that
 * ends short starts one dynamic pass, and the pass's end closes the round.
 */
public class AdFilterController {
    /** Networks that a dynamic pass may ask. */
    private static final Set<String> DYNAMIC_CPS = new HashSet<>();
    private static final Map<String, Boolean> userValue = new HashMap<>();
    private static boolean dynamicEnabled;
    private static boolean dynamicPass;

    static {
        DYNAMIC_CPS.add("admob");
    }

    public static synchronized boolean isDynamicCp(String cp) {
        return cp != null && DYNAMIC_CPS.contains(cp);
    }

    public static synchronized boolean hasUserValue(String cp) {
        return Boolean.TRUE.equals(userValue.get(cp));
    }

    public static synchronized void setDynamicEnabled(boolean enabled) {
        dynamicEnabled = enabled;
        if (!enabled) dynamicPass = false;
    }

    /** True when the round closes now: no dynamic strategy, or its pass has run. */
    public static synchronized boolean isDynamicRound() {
        if (!dynamicEnabled) return true;
        boolean closing = dynamicPass;
        dynamicPass = !dynamicPass;
        return closing;
    }

    /** A request's answer: a fill gives its network user value. */
    public static synchronized void recordResult(AdRequestConfig config, boolean failed) {
        if (!failed) userValue.put(config.slotConfig.networkCp, true);
    }

    public static synchronized void reset() {
        userValue.clear();
        dynamicPass = false;
    }
}
