package com.evveza.sea.ad.base.config;

import com.evveza.sea.ad.bean.read.AdRequestConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The pool config of a manager's position: the pool settings (adConfig) and the slots of every
 * layer, in the ads server's order.
 */
public class AdPoolConfig {
    public final int pointId;
    public final Settings adConfig;
    public final List<AdRequestConfig> slots = new ArrayList<>();

    public AdPoolConfig(int pointId, Settings settings, List<AdSlotConfig> slotConfigs) {
        this.pointId = pointId;
        this.adConfig = settings == null ? new Settings() : settings;
        if (slotConfigs != null) {
            for (AdSlotConfig slot : slotConfigs) {
                if (slot != null) slots.add(new AdRequestConfig(pointId, slot));
            }
        }
    }

    /** The highest layer of the slots; 0 without slots. */
    public int getLayerCount() {
        int max = 0;
        for (AdRequestConfig config : slots) {
            max = Math.max(max, config.slotConfig.layer);
        }
        return max;
    }

    /** The slots of one layer. */
    public List<AdRequestConfig> getLayer(int layer) {
        List<AdRequestConfig> list = new ArrayList<>();
        for (AdRequestConfig config : slots) {
            if (config.slotConfig.layer == layer) list.add(config);
        }
        return list;
    }

    /** The ads server's pool settings. */
    public static class Settings {
        public String configId = "";
        /** Level used when an ad's level is below 5. */
        public int fallbackLevel;
        /** Valid insured ads of one placement that stop new requests to it; 0 or less is off. */
        public int sameSourceLimit;
        public boolean dynamicFillEnabled;
        public int minPoolSize = 2;
        public int maxPoolSize = 10;
        /** Touch mode of the pool's ordering (TouchManager). */
        public int touchMode;
        public AccelerateConfig accelerateConfig;
    }

    public static class AccelerateConfig {
        /** Shared ads below which a flip asks the pool to fill. */
        public int minRequestCount;
    }
}
