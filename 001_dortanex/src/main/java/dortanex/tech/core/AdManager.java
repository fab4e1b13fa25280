/*
 * Holds the SDK's process-wide state in one singleton. initialize needs setContext to have run and
 * a PUBLISHER_URL custom parameter. A verified version records the key, and the last verified key
 * becomes the publisher ID for ads created afterwards. loadAd creates or reuses an ad, then pushes
 * the current listener and consent onto it. The consent, listener and banner-settings setters also
 * push their value onto every existing ad.
 */
package dortanex.tech.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import dortanex.tech.analytics.LogAnalyticReporter;
import dortanex.tech.dsp.presentation.ads.BannerAd;
import dortanex.tech.dsp.presentation.ads.BaseAd;
import dortanex.tech.dsp.presentation.ads.InterstitialAd;
import dortanex.tech.dsp.presentation.ads.RewardedAd;
import dortanex.tech.dsp.presentation.views.DortanexBannerView;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdState;
import dortanex.tech.dsp.unfiled.AnalyticReporter;
import dortanex.tech.dsp.unfiled.DspAdListener;
import dortanex.tech.unfiled.AdException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The work behind DortanexCore: the settings, the initialized keys and one ad per ad type and
 * unit key.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    /**
     * Used here only for the version check request.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    private final AnalyticReporter analyticReporter = new LogAnalyticReporter();
    /**
     * Keyed by adKey; for example, type 2 and key "app" give "2/app". Being concurrent, it needs
     * no lock for lookups.
     */
    private final Map<String, BaseAd> ads = new ConcurrentHashMap<>();
    private final Set<String> initializedKeys = ConcurrentHashMap.newKeySet();
    /**
     * Plain HashMaps, touched only by the synchronized methods, so every access goes through this
     * object's lock.
     */
    private final Map<String, Object> customParams = new HashMap<>();
    private final Map<String, Object> metaData = new HashMap<>();
    /**
     * Keyed by ad type, so a listener stored here also reaches ads loaded later.
     */
    private final Map<Integer, DspAdListener> listeners = new ConcurrentHashMap<>();
    /**
     * Applied to each new banner ad and replaced by setBannerCustomSettings.
     */
    private volatile BannerSettings bannerSettings = BannerSettings.builder().build();
    /**
     * Set from the content provider at app start. initialize reads a string resource from it, so
     * it must be set first.
     */
    @Nullable
    private volatile Context context;
    /**
     * Null until a version check succeeds. Ads created before that keep a null publisher ID in
     * their config.
     */
    @Nullable
    private volatile String publisherId;
    /**
     * Copied into each new ad's config only, so ads created before a change keep the old value.
     */
    private volatile boolean debug;
    private volatile boolean consent;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the application context rather than the given one, so an activity passed in is not
     * kept alive.
     */
    void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    private static String adKey(int adType, String appKey) {
        return adType + "/" + appKey;
    }

    @Nullable
    private BaseAd getAd(int adType, String appKey) {
        return ads.get(adKey(adType, appKey));
    }

    /**
     * Returns the value's toString(); for example, an Integer 5 gives "5". A missing name gives
     * null.
     */
    @Nullable
    private synchronized String customParam(String name) {
        Object value = customParams.get(name);
        return value == null ? null : value.toString();
    }

    public boolean hasUserConsent() {
        return consent;
    }

    /**
     * False when no ad exists for the pair; otherwise the ad decides.
     */
    public boolean isAdLoaded(int adType, String appKey) {
        BaseAd ad = getAd(adType, appKey);
        return ad != null && ad.canShowAd();
    }

    public boolean isAdLoading(int adType, String appKey) {
        BaseAd ad = getAd(adType, appKey);
        return ad != null && ad.getState() == AdState.LOADING;
    }

    /**
     * True when no ad exists yet, because loadAd would create one.
     */
    public boolean canLoadAd(int adType, String appKey) {
        BaseAd ad = getAd(adType, appKey);
        return ad == null || ad.canLoadAd();
    }

    /**
     * True once any key has passed the version check.
     */
    public boolean isInitialized() {
        return !initializedKeys.isEmpty();
    }

    public boolean isInitialized(String appKey) {
        return initializedKeys.contains(appKey);
    }

    public String getSdkVersion() {
        return "1.7.7";
    }

    /**
     * Checks the SDK version against PUBLISHER_URL + the versions endpoint; VersionCheckCallback
     * reports the outcome.
     */
    public void initialize(String appKey, InitializationListener listener) {
        // A missing or empty PUBLISHER_URL fails at once with code 10, without any network call.
        String publisherUrl = customParam("PUBLISHER_URL");
        if (publisherUrl == null || publisherUrl.isEmpty()) {
            listener.onInitializeFailed(new AdException(10, "No PUBLISHER_URL"));
            return;
        }
        // The endpoint path comes from a string resource and is appended to the URL with no
        // separator added.
        Request request = new Request.Builder()
                .url(publisherUrl + context.getString(R.string.get_versions_endpoint))
                .build();
        // Asynchronous: the listener is called later from VersionCheckCallback, not before this
        // returns.
        httpClient.newCall(request).enqueue(new VersionCheckCallback(this, listener, appKey));
    }

    /**
     * Each verified key is added to the set, but the publisher ID keeps only the latest; with two
     * keys, the one verified second wins.
     */
    void onVersionVerified(String appId) {
        initializedKeys.add(appId);
        publisherId = appId;
    }

    public void enableDebug(boolean enable) {
        debug = enable;
    }

    /**
     * Stored for ads created later and pushed to every existing one.
     */
    public void setUserConsent(boolean consent) {
        this.consent = consent;
        for (BaseAd ad : ads.values()) {
            ad.setHasConsent(consent);
        }
    }

    /**
     * The first load of a type and key creates the ad; later loads reuse it.
     */
    public void loadAd(Activity activity, int adType, String appKey) {
        BaseAd ad = getAd(adType, appKey);
        if (ad == null) {
            // The config is built once, from the settings as they are now. Later changes to debug,
            // custom parameters or the publisher ID do not reach this ad.
            AdConfig config = new AdConfig();
            config.publisherID = publisherId;
            config.unitID = appKey;
            config.platform = "android";
            config.isDebugMode = debug;
            config.publisherUrl = customParam("PUBLISHER_URL");
            config.adServerUrl = customParam("AD_SERVER_URL");
            config.cabinetName = customParam("CABINET");
            config.locale = customParam("LOCALE");
            if (adType == DortanexCore.INTERSTITIAL) {
                ad = new InterstitialAd(config, activity);
            } else if (adType == DortanexCore.BANNER) {
                ad = new BannerAd(config, activity);
                ((BannerAd) ad).setBannerSettings(bannerSettings);
            } else if (adType == DortanexCore.REWARDED) {
                ad = new RewardedAd(config, activity);
            } else {
                // An unknown type throws before anything is stored.
                throw new IllegalArgumentException("Unknown ad type " + adType);
            }
            ad.setAnalyticReporter(analyticReporter);
            ads.put(adKey(adType, appKey), ad);
        }
        // The listener and consent are reapplied on every load. If no listener is set for the
        // type, the ad gets null.
        ad.setListener(listeners.get(adType));
        ad.setHasConsent(consent);
        ad.loadAd(activity);
    }

    /**
     * Does nothing when no ad exists; otherwise the show is posted to the activity's UI thread.
     */
    public void showAd(Activity activity, int adType, String appKey) {
        BaseAd ad = getAd(adType, appKey);
        if (ad != null) {
            activity.runOnUiThread(() -> ad.showAd(activity));
        }
    }

    @Nullable
    public BannerView getBannerView(String appKey) {
        BaseAd ad = getAd(DortanexCore.BANNER, appKey);
        // The cast holds because loadAd stores only BannerAd under the BANNER type.
        DortanexBannerView view = ad == null ? null : ((BannerAd) ad).getBannerView();
        if (view == null) {
            return null;
        }
        // Reuses the wrapper when the view already sits in one, so repeated calls return the same
        // BannerView.
        if (view.getParent() instanceof BannerView) {
            return (BannerView) view.getParent();
        }
        // Otherwise wraps the view in a new BannerView built on the view's own context.
        BannerView bannerView = new BannerView(view.getContext());
        bannerView.addView(view);
        return bannerView;
    }

    /**
     * Replaces the settings for future banners and applies them to each existing banner ad.
     */
    public void setBannerCustomSettings(BannerSettings settings) {
        bannerSettings = settings;
        for (BaseAd ad : ads.values()) {
            if (ad instanceof BannerAd) {
                ((BannerAd) ad).setBannerSettings(settings);
            }
        }
    }

    /**
     * The listener also goes to the ads of its type that exist, since a load may be under way.
     */
    private void setListener(int adType, DspAdListener listener) {
        listeners.put(adType, listener);
        for (BaseAd ad : ads.values()) {
            if (ad.getAdType() == adType) {
                ad.setListener(listener);
            }
        }
    }

    public void setInterstitialListener(InterstitialListener listener) {
        setListener(DortanexCore.INTERSTITIAL, listener);
    }

    public void setBannerListener(BannerListener listener) {
        setListener(DortanexCore.BANNER, listener);
    }

    public void setRewardedListener(RewardedListener listener) {
        setListener(DortanexCore.REWARDED, listener);
    }

    public synchronized void setMetaData(String name, Object value) {
        metaData.put(name, value);
    }

    public synchronized void setCustomParams(String name, Object value) {
        customParams.put(name, value);
    }

    /**
     * Matches by prefix including the slash, so type 2 matches "2/app" but not "12/app". Removing
     * keys while iterating is allowed on a ConcurrentHashMap key set.
     */
    public void destroyAd(int adType) {
        for (String key : ads.keySet()) {
            if (key.startsWith(adType + "/")) {
                ads.remove(key).destroyAd();
            }
        }
    }

    /**
     * A missing pair does nothing. The ad leaves the map before destroyAd runs, so lookups no
     * longer find it.
     */
    public void destroyAd(int adType, String appKey) {
        BaseAd ad = ads.remove(adKey(adType, appKey));
        if (ad != null) {
            ad.destroyAd();
        }
    }
}
