package com.evveza.sea.ad.reader.controller;

import android.text.TextUtils;

import adconfig.RewardResult;

/**
 * The ads server's config of one ad position (scene): the network's ad unit id (codeId), the
 * style its ads are shown in, whether it is switched on and whether its ads carry an estimated
 * eCPM.
 */
public class AdPosition {
    public int pointId;
    public String codeId;
    public int adStyle;
    public boolean enabled;
    public boolean ecpmEnabled;

    /** Switched on with an ad unit to load. */
    public boolean isUsable() {
        return enabled && !TextUtils.isEmpty(codeId);
    }

    /** The request of one ad of this position. */
    public RewardResult toRequest() {
        return new RewardResult(pointId, codeId, adStyle, ecpmEnabled);
    }
}
