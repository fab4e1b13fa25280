/*
 * Immutable banner configuration built through a fluent Builder: the Builder's setters record
 * close-button visibility, a position code and a refresh interval, and build() copies those values
 * into a new BannerSettings whose getters only read them.
 */
package dortanex.tech.core;

public class BannerSettings {

    /**
     * Floor that the builder applies to any nonzero refresh interval; e.g. 5 becomes 10, -5 also
     * becomes 10, and 30 stays 30.
     */
    static int MIN_REFRESH_INTERVAL_SECONDS = 10;

    private final boolean showCloseButton;
    private final int bannerPosition;
    private final int refreshIntervalSeconds;

    private BannerSettings(Builder builder) {
        this.showCloseButton = builder.showCloseButton;
        this.bannerPosition = builder.bannerPosition;
        this.refreshIntervalSeconds = builder.refreshIntervalSeconds;
    }

    public static BannerSettings.Builder builder() {
        return new BannerSettings.Builder();
    }

    public static class Builder {
        /**
         * Defaults used when a setter is never called: no close button, position 0 and interval 0.
         */
        private boolean showCloseButton = false;
        private int bannerPosition = 0;
        private int refreshIntervalSeconds = 0;

        /**
         * Each call makes a new instance, so one builder can produce several settings objects.
         */
        public BannerSettings build() {
            return new BannerSettings(this);
        }

        public BannerSettings.Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public BannerSettings.Builder setBannerPosition(int bannerPosition) {
            this.bannerPosition = bannerPosition;
            return this;
        }

        // 0 is kept as is; any other value is raised to at least the minimum interval
        public BannerSettings.Builder setRefreshIntervalSeconds(int refreshIntervalSeconds) {
            this.refreshIntervalSeconds = refreshIntervalSeconds == 0 ?
                    0 :
                    Math.max(refreshIntervalSeconds, MIN_REFRESH_INTERVAL_SECONDS);
            return this;
        }
    }

    public int getBannerPosition() {
        return bannerPosition;
    }

    public int getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }
}
