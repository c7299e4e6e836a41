package com.evveza.sea.ad.reader.controller;

import android.text.TextUtils;

import com.evveza.sea.ad.base.config.AdConfig2;
import com.evveza.sea.ad.base.config.AdPoolConfig;
import com.evveza.sea.ad.base.config.AdSlotConfig;
import com.evveza.sea.ad.reader.manager.read.pool.frequency.FrequencyLimiter;

import java.util.List;
import java.util.Set;

import adconfig.RewardResult;
import commerce.BlockWordConfig;
import commerce.CommerceItem;

/**
 * The ads server's config of one ad position (scene): the network's ad unit id (codeId), the
 * style its ads are shown in, whether it is switched on and whether its ads carry an estimated
 * eCPM. A reader position (5 banner, 15 ad pages) also carries the reading-page pool's config:
 * its settings (pool), the network slots of its layers (slots), the commerce configs of its
 * layouts and its block words, the frequency rules of the slots' keys and the networks whose ads
 * may open full screen on a touch (specialCps).
 */
public class AdPosition {
    public int pointId;
    public String codeId;
    public int adStyle;
    public boolean enabled;
    public boolean ecpmEnabled;
    public AdConfig2 pool;
    public List<AdSlotConfig> slots;
    public List<CommerceItem> commerce;
    public BlockWordConfig blockWords;
    public List<FrequencyLimiter.Rule> frequency;
    public Set<String> specialCps;

    /** Switched on with an ad unit to load. */
    public boolean isUsable() {
        return enabled && !TextUtils.isEmpty(codeId);
    }

    /** The request of one ad of this position. */
    public RewardResult toRequest() {
        return new RewardResult(pointId, codeId, adStyle, ecpmEnabled);
    }

    /** The reading-page pool's config of this position; null without slots. */
    public AdPoolConfig toPoolConfig() {
        return slots == null || slots.isEmpty() ? null : new AdPoolConfig(pointId, pool, slots);
    }
}
