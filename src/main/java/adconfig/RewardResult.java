package adconfig;

import com.evveza.sea.ad.base.config.AdConfigWrapper2;
import com.evveza.sea.ad.bean.read.AdRequestConfig;
import com.evveza.sea.ad.base.handle.AdHandleConfig;

/**
 * One ad request of a position: the slot config whose code id is the network's ad unit id, and
 * the style the ad is shown in. Built from the position's config (AdPosition), or by
 * AdRequestBuilder from a network config (the ad type is the style; the size, in px, 0 when
 * none).
 */
public class RewardResult {
    public final Config config;
    public final int adStyle;
    public final int width;
    public final int height;
    public final int mode;
    public final AdHandleConfig.Options options;
    /** Pool requests: the placement (ad type) that wants the ad, the request type sent, its id. */
    public int adLevel;
    public int type;
    public String requestId = "";
    public int priority;
    public int layer;

    public RewardResult(int pointId, String codeId, int adStyle, boolean ecpmEnabled) {
        this(pointId, codeId, adStyle, ecpmEnabled, 0, 0, 0, null);
    }

    private RewardResult(int pointId, String codeId, int adStyle, boolean ecpmEnabled, int width, int height,
                         int mode, AdHandleConfig.Options options) {
        this.config = new Config(pointId, new Slot(codeId), ecpmEnabled);
        this.adStyle = adStyle;
        this.width = width;
        this.height = height;
        this.mode = mode;
        this.options = options;
    }

    /** Builds the request of a network config (AdConfigWrapper2): its placement id is the code id. */
    public static class AdRequestBuilder {
        private int adType;
        private int width;
        private int height;
        private int mode;
        private AdHandleConfig.Options options;
        private AdConfigWrapper2 config;

        public AdRequestBuilder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public AdRequestBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public AdRequestBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public AdRequestBuilder setOptions(AdHandleConfig.Options options) {
            this.options = options;
            return this;
        }

        public AdRequestBuilder setConfig(AdConfigWrapper2 config) {
            this.config = config;
            return this;
        }

        public RewardResult build() {
            String codeId = config == null || config.adConfig == null ? "" : config.adConfig.placeId;
            return new RewardResult(0, codeId, adType, false, width, height, mode, options);
        }
    }

    /** A pool request of one placement of the position (config's slotConfig). */
    RewardResult(AdRequestConfig requestConfig, int adStyle, int width, int height) {
        this(requestConfig.pointId, requestConfig.slotConfig.placeId, adStyle, false, width, height, 0, null);
        this.config.slotConfig = requestConfig.slotConfig;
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
            result = new RewardResult(config, config.slotConfig.displayStyle, width, height);
            result.adLevel = adLevel;
            result.type = type;
            result.requestId = requestId;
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
