package com.evveza.sea.ad.bean.read;

import com.evveza.sea.ad.base.config.AdSlotConfig;

import readlevel.AdResult;

/**
 * The request config of the reader's full-screen ads that the host hands the page loader: the
 * ad position (AdPoolController's point id) the ad pages are filled from. In the pool it is one
 * placement of the position (slotConfig).
 */
public class AdRequestConfig {
    public int pointId;
    public AdSlotConfig slotConfig = new AdSlotConfig();

    public AdRequestConfig(int pointId) {
        this.pointId = pointId;
    }

    public AdRequestConfig(int pointId, AdSlotConfig slotConfig) {
        this.pointId = pointId;
        this.slotConfig = slotConfig;
    }

    public boolean isBidding() {
        return slotConfig.bidding;
    }

    public boolean isDynamicAllowed() {
        return slotConfig.dynamicAllowed;
    }

    public boolean isLevelControlled() {
        return slotConfig.levelControlled;
    }

    /** The level of the price range holding the sort price; 0 when none does. */
    public int getLevel(int sortPrice) {
        if (slotConfig.levels != null) {
            for (AdResult.LevelGroup.LevelRange range : slotConfig.levels) {
                if (range != null && sortPrice >= range.start && sortPrice < range.end) {
                    return range.level;
                }
            }
        }
        return 0;
    }
}
