/*
 * Static entry point that forwards each call to the AdManager singleton. Queries such as
 * isAdLoaded, hasUserConsent and getBannerView run synchronously on the caller's thread and return
 * AdManager's answer. Commands such as initialize, loadAd, showAd and the listener setters are
 * each handed to executeTaskWithHandler, which starts a fresh thread per call and returns at once,
 * so the caller gets no result or exception back from them.
 */
package dortanex.tech.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.analytics.UnexpectedErrorService;

public class DortanexCore {

    /**
     * Ad type codes that callers pass as adType to the load, show, query and destroy methods.
     */
    public static final int INTERSTITIAL = 1;
    public static final int BANNER = 2;
    public static final int REWARDED = 3;


    /**
     * Each call gets its own named thread, so two commands issued back to back, such as
     * setInterstitialListener then loadAd, are not guaranteed to run in that order.
     */
    private static void executeTaskWithHandler(Runnable task) {
        Thread taskThread = new Thread(() -> {
            try {
                task.run();
            } catch (Exception ex) {
                UnexpectedErrorService.getInstance().createUnexpectedEvent(ex);
            }
        });
        taskThread.setName("dortanex.tech.thread");
        taskThread.setUncaughtExceptionHandler((t, ex) -> UnexpectedErrorService
                .getInstance().createUnexpectedEvent(ex));
        taskThread.start();
    }

    public static boolean hasUserConsent() {
        return AdManager.getInstance().hasUserConsent();
    }

    public static boolean isAdLoaded(int adType, String appKey) {
        return AdManager.getInstance().isAdLoaded(adType, appKey);
    }

    public static boolean isAdLoading(int adType, String appKey) {
        return AdManager.getInstance().isAdLoading(adType, appKey);
    }

    public static boolean canLoadAd(int adType, String appKey) {
        return AdManager.getInstance().canLoadAd(adType, appKey);
    }

    public static boolean isInitialized() {
        return AdManager.getInstance().isInitialized();
    }

    public static boolean isInitialized(String appKey) {
        return AdManager.getInstance().isInitialized(appKey);
    }

    public static String getSdkVersion() {
        return AdManager.getInstance().getSdkVersion();
    }

    public static void initialize(String appKey, InitializationListener listener) {
        executeTaskWithHandler(() -> AdManager.getInstance().initialize(appKey, listener));
    }

    public static void enableDebug(boolean enable) {
        executeTaskWithHandler(() -> AdManager.getInstance().enableDebug(enable));
    }

    public static void setUserConsent(boolean consent) {
        executeTaskWithHandler(() -> AdManager.getInstance().setUserConsent(consent));
    }

    /**
     * The Activity is captured by the lambda and used on the background thread, not on the
     * caller's thread.
     */
    public static void loadAd(Activity activity, int adType, String appKey) {
        executeTaskWithHandler(() -> AdManager.getInstance().loadAd(activity, adType, appKey));
    }

    public static void showAd(Activity activity, int adType, String appKey) {
        executeTaskWithHandler(() -> AdManager.getInstance().showAd(activity, adType, appKey));
    }

    /**
     * Unlike the banner setters, this runs synchronously and may return null.
     */
    @Nullable
    public static BannerView getBannerView(@NonNull String appKey) {
        return AdManager.getInstance().getBannerView(appKey);
    }

    public static void setBannerCustomSettings(@NonNull BannerSettings customSettings) {
        executeTaskWithHandler(() -> AdManager.getInstance().setBannerCustomSettings(customSettings));
    }

    public static void setInterstitialListener(@NonNull InterstitialListener interstitialListener) {
        executeTaskWithHandler(() -> AdManager.getInstance().setInterstitialListener(interstitialListener));
    }

    public static void setBannerListener(@NonNull BannerListener listener) {
        executeTaskWithHandler(() -> AdManager.getInstance().setBannerListener(listener));
    }

    public static void setRewardedListener(@NonNull RewardedListener listener) {
        executeTaskWithHandler(() -> AdManager.getInstance().setRewardedListener(listener));
    }

    public static void setMetaData(String name, Object value) {
        executeTaskWithHandler(() -> AdManager.getInstance().setMetaData(name, value));
    }

    public static void setCustomParams(String name, Object value) {
        executeTaskWithHandler(() -> AdManager.getInstance().setCustomParams(name, value));
    }

    /**
     * Overload without an appKey; which ads it destroys is decided by AdManager.
     */
    public static void destroyAd(int adType) {
        executeTaskWithHandler(() -> AdManager.getInstance().destroyAd(adType));
    }

    public static void destroyAd(int adType, String appKey) {
        executeTaskWithHandler(() -> AdManager.getInstance().destroyAd(adType, appKey));
    }
}
