/*
 * Carries SDK-wide settings that are filled through chained Builder setters and then copied by
 * build into a fresh ApiConfig. ApiManager.init stores the result, and ApiHttpEngine and
 * HttpClient read its debug flag to decide whether to log requests or add a logging interceptor.
 */
package com.evveza.sea.api;

public class ApiConfig {

    public boolean debug;
    public String placementId;
    public String requestId;
    public boolean preload;
    public adconfig.RewardResult slot;
    public String source;

    public static class Builder {

        public boolean debug;
        public String placementId;
        public String requestId;
        public boolean preload;
        public adconfig.RewardResult slot;
        public String source;

        /**
         * Each call returns a new ApiConfig, so one Builder can produce several configs, and later
         * setter calls leave configs that were already built unchanged.
         */
        public ApiConfig build() {
            ApiConfig config = new ApiConfig();
            config.debug = debug;
            config.placementId = placementId;
            config.requestId = requestId;
            config.preload = preload;
            config.slot = slot;
            config.source = source;
            return config;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setSlot(adconfig.RewardResult slot) {
            this.slot = slot;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }
    }
}
