package adinfo;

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

    private final String placeId;
    private final long loadTime = System.currentTimeMillis();
    private final SourceInfo sourceInfo = new SourceInfo();
    private String cp = "";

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
}
