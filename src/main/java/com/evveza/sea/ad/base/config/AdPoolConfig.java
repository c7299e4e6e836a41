package com.evveza.sea.ad.base.config;

import com.evveza.sea.ad.bean.read.AdRequestConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The pool config of a manager's position: the pool settings (adConfig) and the slots of every
 * layer, in the ads server's order.
 */
public class AdPoolConfig extends AdConfigWrapper2 {
    public final int pointId;
    public final List<AdRequestConfig> slots = new ArrayList<>();

    public AdPoolConfig(int pointId, AdConfig2 settings, List<AdSlotConfig> slotConfigs) {
        super(settings == null ? new AdConfig2() : settings);
        this.pointId = pointId;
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
}
