package com.evveza.sea.ad.base.handle;

/**
 * How a request is handled: its options (the load retries).
 */
public class AdHandleConfig {
    public final Options options;

    private AdHandleConfig(Options options) {
        this.options = options;
    }

    /** The handling options a request carries. */
    public static class Options {
        /** Loads tried after a failed one. */
        public final int retry;

        Options(int retry) {
            this.retry = retry;
        }
    }

    public static class AdHandleConfigBuilder {
        private int retry;

        public AdHandleConfigBuilder setRetry(int retry) {
            this.retry = retry;
            return this;
        }

        public AdHandleConfig build() {
            return new AdHandleConfig(new Options(retry));
        }
    }
}
