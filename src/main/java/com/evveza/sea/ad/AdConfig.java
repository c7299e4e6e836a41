package com.evveza.sea.ad;

/**
 * The ad module's settings, built once and handed to AdSdk.init. debug turns on debug behaviour;
 * enabled turns on the ad module's logging and follows debug.
 */
public class AdConfig {
    public final boolean debug;
    public final boolean enabled;

    private AdConfig(Builder builder) {
        this.debug = builder.debug;
        this.enabled = builder.debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
