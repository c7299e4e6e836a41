package adconfig;

import com.evveza.sea.ad.bean.read.AdRequestConfig;

/**
 * One ad request of a position: the slot config whose code id is the network's ad unit id, and
 * the style the ad is shown in. Built from the position's config (AdPosition).
 */
public class RewardResult {
    public final Config config;
    public final int adStyle;
    /** Pool requests: the placement (ad type) that wants the ad, the request type sent, its id. */
    public int adLevel;
    public int type;
    public String requestId = "";
    public int priority;
    public int layer;
    public int width;
    public int height;

    public RewardResult(int pointId, String codeId, int adStyle, boolean ecpmEnabled) {
        this.config = new Config(pointId, new Slot(codeId), ecpmEnabled);
        this.adStyle = adStyle;
    }

    /** A pool request of one placement of the position (config's slotConfig). */
    RewardResult(AdRequestConfig requestConfig, int adStyle) {
        this.config = new Config(requestConfig.pointId, new Slot(requestConfig.slotConfig.placeId), false);
        this.config.slotConfig = requestConfig.slotConfig;
        this.adStyle = adStyle;
    }

    /** The app's position (scene) id is AdRequestConfig's pointId. */
    public static class Config extends AdRequestConfig {
        public final Slot slot;
        private final boolean ecpmEnabled;

        Config(int pointId, Slot slot, boolean ecpmEnabled) {
            super(pointId);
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

    /** Builds a pool request: createRequestBuilder of the ad managers. */
    public static class Builder {
        private final RewardResult result;

        public Builder(AdRequestConfig config, int adLevel, int type, String requestId, int width, int height) {
            result = new RewardResult(config, config.slotConfig.displayStyle);
            result.adLevel = adLevel;
            result.type = type;
            result.requestId = requestId;
            result.width = width;
            result.height = height;
        }

        public Builder setPriority(int priority) {
            result.priority = priority;
            return this;
        }

        public Builder setLayer(int layer) {
            result.layer = layer;
            return this;
        }

        public RewardResult build() {
            return result;
        }
    }
}
