/*
 * Immutable banner options, the close-button flag and the refresh interval, which can only be
 * created through its Builder. The builder applies a 10-second minimum to any non-zero interval,
 * and the value is fixed at build time.
 */
package dortanex.tech.dsp.unfiled;

public class DspBannerSettings {

    /**
     * Read only when setRefreshIntervalSeconds is called, so changing it does not alter settings
     * that were already built.
     */
    static int MIN_REFRESH_INTERVAL_SECONDS = 10;

    public static class Builder {

        private boolean showCloseButton = false;

        private int refreshIntervalSeconds = 0;

        public Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            // Zero is kept as "no refresh"; any other value is raised to the minimum. For example,
            // 3 becomes 10, 25 stays 25, and -5 becomes 10.
            this.refreshIntervalSeconds = seconds == 0 ? 0 : Math.max(seconds, MIN_REFRESH_INTERVAL_SECONDS);
            return this;
        }

        public DspBannerSettings build() {
            return new DspBannerSettings(this);
        }
    }

    private final boolean showCloseButton;

    private final int refreshIntervalSeconds;

    private DspBannerSettings(Builder builder) {
        this.showCloseButton = builder.showCloseButton;
        this.refreshIntervalSeconds = builder.refreshIntervalSeconds;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }
}
