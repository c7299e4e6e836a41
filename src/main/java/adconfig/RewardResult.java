package adconfig;

/**
 * One ad request of a position: the slot config whose code id is the network's ad unit id, and
 * the style the ad is shown in. Built from the position's config (AdPosition).
 */
public class RewardResult {
    public final Config config;
    public final int adStyle;

    public RewardResult(int pointId, String codeId, int adStyle, boolean ecpmEnabled) {
        this.config = new Config(pointId, new Slot(codeId), ecpmEnabled);
        this.adStyle = adStyle;
    }

    public static class Config {
        /** The app's position (scene) id of the request. */
        public final int pointId;
        public final Slot slot;
        private final boolean ecpmEnabled;

        Config(int pointId, Slot slot, boolean ecpmEnabled) {
            this.pointId = pointId;
            this.slot = slot;
            this.ecpmEnabled = ecpmEnabled;
        }

        /** Whether the ads of this position carry an estimated eCPM (the average of earlier ones). */
        public boolean isEcpmEnabled() {
            return ecpmEnabled;
        }
    }

    public static class Slot {
        /** The ad unit id at the network. */
        public final String codeId;

        Slot(String codeId) {
            this.codeId = codeId;
        }
    }
}
