package com.evveza.sea.ad.base.config;

import java.util.List;

import readlevel.AdResult;

/**
 * One network placement of a pool layer as the ads server configures it: the network (cp), its
 * placement id, the layer (阶) it is asked in, how it is asked and shown, and its prices (cents of
 * eCPM). A bidding slot's ads carry their own price; an insured slot's ads are worth insurePrice,
 * which is also the floor a bidding ad must reach.
 */
public class AdSlotConfig {
    public String networkCp = "";
    public String placeId = "";
    public String appKey = "";
    /** Layer of the pool config, 1 first. */
    public int layer = 1;
    /** Request type; 0 is sent as 63, 10 is a splash ad, 65 a 20:3 banner. */
    public int requestType;
    /** FrequencyLimiter key; 0 means no frequency rule and the shared pools. */
    public int frequencyKey;
    public int displayStyle;
    public int position;
    public int requestCount = 1;
    /** Level of the slot's ads when no price range gives one. */
    public int defaultLevel;
    public boolean bidding;
    public int insurePrice;
    public int priority;
    /** Asked again in a dynamic fill pass. */
    public boolean dynamicAllowed;
    /** The ad's own configured level (AdExtra.configLevel) wins over the price ranges. */
    public boolean levelControlled;
    /** Price ranges [start, end) of sort price and their level. */
    public List<AdResult.LevelGroup.LevelRange> levels;
    /** Shown in portrait orientation (the multi-ad layouts pair by orientation). */
    public boolean portrait;
    /** Extra data of the slot's requests (ControlConfig.extra): a lead-ad slot's lead ads as JSON. */
    public String extra;
}
