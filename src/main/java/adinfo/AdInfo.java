package adinfo;

import adconfig.RewardResult;

/**
 * What is known of one loaded ad: the platform (cp) and position code id it was asked for, the
 * network that filled it (source info), and when it loaded.
 */
public class AdInfo {

    /** The network and placement that actually served the ad (mediation can differ from cp). */
    public static class SourceInfo {
        public String sourceName = "";
        public String placementId = "";
        /** Server time of the fill when the network gives one, else 0. */
        public long serverTime;
    }

    /** What the ad pool notes on an ad: its level, placements, pool and group. */
    public static class AdExtra {
        public int levelIndex;
        public int configLevel;
        /** The placement (ad type) that used the ad. */
        public int requestSlot;
        /** Side pool holding the ad: 3 splash-compatible, 4 20:3 banner, 5 insert-only, 6 banner-only. */
        public int poolType;
        public int secondPrice;
        /** Shared by the ads of one multi-ad layout. */
        public String groupHash = "";
        /** The layout status and place the pool gave the ad, the price it is shown at. */
        public int status;
        public int order;
        public int priceLimit;
        /** Marks of the last ranking pass. */
        public boolean skipped;
        public boolean fullScreenPreferred;
        public boolean topPriority;
        /** A native ad's view was built. */
        public boolean rendered;
        /** Last bid result: reason (0 under the floor, 2 expired, 4 trimmed; -1 none) and price met. */
        public int bidReason = -1;
        public int bidPrice;
    }

    private final String placeId;
    private final long loadTime = System.currentTimeMillis();
    private final SourceInfo sourceInfo = new SourceInfo();
    private final AdExtra adExtra = new AdExtra();
    private String cp = "";
    private RewardResult requestConfig;
    private int bidPrice;
    private int secondPrice;
    private int averagePrice;
    private int weight = 100;
    private int priceRank;
    private int displayRank;
    private int networkCpNumber;
    private boolean adReady = true;

    public AdInfo(String placeId) {
        this.placeId = placeId == null ? "" : placeId;
    }

    public void setCp(String cp) {
        this.cp = cp == null ? "" : cp;
    }

    /** The ad platform asked (e.g. "admob"). */
    public String getCp() {
        return cp;
    }

    /** The code id (ad unit id) the position asked for. */
    public String getPlaceId() {
        return placeId;
    }

    public String getNetworkCp() {
        return sourceInfo.sourceName;
    }

    public String getNetworkPlaceId() {
        return sourceInfo.placementId;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    /** The pool request the ad answers; null for an ad asked outside the pool. */
    public RewardResult getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RewardResult requestConfig) {
        this.requestConfig = requestConfig;
    }

    public boolean isBidding() {
        return requestConfig != null && requestConfig.config.isBidding();
    }

    /** The price the network bid (cents of eCPM). */
    public int getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(int bidPrice) {
        this.bidPrice = bidPrice;
    }

    /** The slot's insured price, which is also the floor of its bidding ads. */
    public int getInsurePrice() {
        return requestConfig == null ? 0 : requestConfig.config.slotConfig.insurePrice;
    }

    /** Pool ranking price: a bidding ad's weighted bid, an insured ad's insured price. */
    public int getSortPrice() {
        return isBidding() ? bidPrice * weight / 100 : getInsurePrice();
    }

    public boolean hasSecondPrice() {
        return secondPrice > 0;
    }

    public int getSecondPrice() {
        return secondPrice;
    }

    public int getAveragePrice() {
        return averagePrice;
    }

    /** Price weight in percent (100 keeps the bid). */
    public int getWeight() {
        return weight;
    }

    public boolean isAdReady() {
        return adReady;
    }

    public void setAdReady(boolean adReady) {
        this.adReady = adReady;
    }

    public int getPriority() {
        return requestConfig == null ? 0 : requestConfig.config.slotConfig.priority;
    }

    public int getRank() {
        return priceRank;
    }

    public void setPriceRank(int priceRank) {
        this.priceRank = priceRank;
    }

    public void setDisplayRank(int displayRank) {
        this.displayRank = displayRank;
    }

    /** The request type the ad was asked with. */
    public int getAdType() {
        return requestConfig == null ? 0 : requestConfig.type;
    }

    public int getFrequencyKey() {
        return requestConfig == null ? 0 : requestConfig.config.slotConfig.frequencyKey;
    }

    public long getRequestTime() {
        return loadTime;
    }

    /** The ad platform asked. */
    public String getAdvertiser() {
        return cp;
    }

    /** The placement the pool config names. */
    public String getConfigSlot() {
        return placeId;
    }

    /** The placement that served the ad (the network's under mediation). */
    public String getRequestSlot() {
        return sourceInfo.placementId.isEmpty() ? placeId : sourceInfo.placementId;
    }

    /** One key per loaded ad. */
    public String getCacheKey() {
        return cp + "_" + placeId + "_" + loadTime + "_" + System.identityHashCode(this);
    }

    public int getNetworkCpNumber() {
        return networkCpNumber;
    }

    public String getAdKind() {
        return isBidding() ? "bidding" : "insured";
    }

    public AdExtra getAdExtra() {
        return adExtra;
    }
}
