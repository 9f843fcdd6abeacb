// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: it loads no ads. Every load
// answers its listener's no-ad callback on the main thread, so the app's fallbacks run.
package com.qq.e.ads.cfg;

public class VideoOption {
    private final int autoPlayPolicy;

    private VideoOption(Builder builder) {
        autoPlayPolicy = builder.autoPlayPolicy;
    }

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public static class Builder {
        private int autoPlayPolicy = AutoPlayPolicy.WIFI;

        /**
         * The flag is ignored here, unlike the SDK's builder, which keeps it in the built option.
         */
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }

    public static class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;
        public static final int NEVER = 2;
    }

    public static class VideoPlayPolicy {
        public static final int UNKNOWN = 0;
        public static final int AUTO = 1;
        public static final int MANUAL = 2;
    }
}
