/*
 * Base class for an ad unit that tracks its life in AdState (NOT_LOADED, LOADING, LOADED, SHOWING)
 * and sends ad requests through one shared OkHttp client. loadAd clears the old ad, draws a fresh
 * random request ID, reports the load start and passes control to loadLayout with an AdInitStep
 * callback. The on* event methods change the state at once on the calling thread, then pass the
 * event to the listener on the activity's UI thread. The onTrack* methods send analytics events to
 * an optional reporter in the same way. Subclasses supply the layout ID, the ad type and the fetch
 * and show steps.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.domain.usecases.AdRequestSerializer;
import dortanex.tech.dsp.domain.usecases.AdvertisingIdErrorCallback;
import dortanex.tech.dsp.domain.usecases.AdvertisingIdProvider;
import dortanex.tech.dsp.domain.usecases.ConsentCallback;
import dortanex.tech.dsp.domain.usecases.ConsentChecker;
import dortanex.tech.dsp.domain.usecases.DeviceAddressErrorCallback;
import dortanex.tech.dsp.domain.usecases.DeviceAddressProvider;
import dortanex.tech.dsp.domain.usecases.LayoutErrorCallback;
import dortanex.tech.dsp.domain.usecases.LayoutLoader;
import dortanex.tech.dsp.domain.usecases.LocationErrorCallback;
import dortanex.tech.dsp.domain.usecases.LocationProvider;
import dortanex.tech.dsp.domain.usecases.SerializerErrorCallback;
import dortanex.tech.dsp.presentation.UrlTracker;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdRequest;
import dortanex.tech.dsp.unfiled.AdState;
import dortanex.tech.dsp.unfiled.AnalyticReporter;
import dortanex.tech.dsp.unfiled.DataCallback;
import dortanex.tech.dsp.unfiled.DspAdListener;
import dortanex.tech.dsp.unfiled.GeoLocation;
import dortanex.tech.dsp.unfiled.PlatformInfo;
import dortanex.tech.dsp.unfiled.ReporterPayload;
import dortanex.tech.dsp.unfiled.RequestInfo;

import okhttp3.RequestBody;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The ad is itself an AnalyticReporter, so callbacks can report through it; each onTrack* method
 * passes the event on to the reporter set with setAnalyticReporter.
 */
public abstract class BaseAd implements AnalyticReporter {
    /**
     * Log tag shared with the callback classes in this package.
     */
    static final String TAG = "dortanex-dsp";

    @NonNull
    protected final AdConfig adConfig;

    /**
     * Held weakly so the ad does not keep the Activity alive; every hop to the UI thread goes
     * through activity.get().
     */
    @NonNull
    protected final WeakReference<Activity> activity;
    /**
     * Built once in the constructor and shared by ad fetches and both URL trackers.
     */
    @NonNull
    protected final OkHttpClient httpClient;
    @NonNull
    protected final String uuid;

    @Nullable
    protected View view;
    @Nullable
    protected DspAdListener listener;
    @Nullable
    protected RequestInfo requestInfo;

    @NonNull
    private final String deviceAddress;

    @NonNull
    private final UrlTracker trackerClick;
    @NonNull
    private final UrlTracker trackerView;

    @NonNull
    protected AdState state;
    /**
     * Empty until setRandomRequestID runs at the start of each load, which replaces it.
     */
    @NonNull
    private String randomRequestID;
    /**
     * Once set, loadIfa returns this cached value instead of fetching again.
     */
    @Nullable
    private String ifa;
    @Nullable
    private Location location;
    /**
     * False by default, so loadLocation skips location until setHasConsent(true) is called.
     */
    private boolean hasConsent;
    @Nullable
    private AnalyticReporter analyticReporter;

    /**
     * The client is built first because both trackers are given it at the end.
     */
    public BaseAd(@NonNull final AdConfig config,
                  @NonNull final Activity activity) {
        this.httpClient = buildHttpClient();
        this.uuid = UUID.randomUUID().toString();

        // Worked out once per ad and reused in every request this instance builds.
        this.deviceAddress = new DeviceAddressProvider().getDeviceAddress(new DeviceAddressErrorCallback());
        this.trackerClick = new UrlTracker();
        this.trackerView = new UrlTracker();

        this.state = AdState.NOT_LOADED;
        this.randomRequestID = "";
        this.hasConsent = false;

        this.adConfig = config;
        this.activity = new WeakReference<>(activity);
        this.trackerClick.setHttpClient(this.httpClient);
        this.trackerView.setHttpClient(this.httpClient);
    }

    /**
     * A labelRes of 0 means the label is not a string resource, so the plain label text is used.
     */
    @NonNull
    private String getAppName(@NonNull Activity activity) {
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        int stringId = applicationInfo.labelRes;

        if (stringId == 0) {
            return applicationInfo.nonLocalizedLabel.toString();
        } else {
            return activity.getString(stringId);
        }
    }

    private void reportLoadStart(final ReporterPayload input) {
        analyticReporter.onTrackLoadStart(input);
    }

    /**
     * A cached ifa goes straight to the callback on the calling thread; otherwise IfaCallback,
     * which holds this ad, receives the fetched value.
     */
    void loadIfa(@NonNull final Activity activity,
                         @NonNull final DataCallback callback) {
        if (ifa == null) {
            new AdvertisingIdProvider().fetch(activity, new IfaCallback(this, callback), new AdvertisingIdErrorCallback());
        } else {
            Log.i(TAG, "Ifa already loaded");
            callback.onData(ifa);
        }
    }

    private void reportAdShown(final ReporterPayload input) {
        analyticReporter.onTrackAdShown(input);
    }

    /**
     * The current state decides the path, whichever public method called in. While SHOWING, the ad
     * is kept and a show failure is reported. In any other state, the ad is reset to NOT_LOADED
     * and a load failure is reported with the request info given.
     */
    private void handleError(final Throwable error, final RequestInfo requestInfo) {
        if (state == AdState.SHOWING) {
            if (listener != null) {
                activity.get().runOnUiThread(() -> notifyAdShowFailed(error));
            }
        } else {
            // destroyAd clears the requestInfo field, but the value captured in the parameter is
            // still the one handed to the listener.
            destroyAd();

            if (listener != null) {
                activity.get().runOnUiThread(() -> notifyAdLoadFailed(error, requestInfo));
            }
        }
    }

    /**
     * Model comes first, then manufacturer: model "M" and manufacturer "K" give "M | K".
     */
    @NonNull
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        return model.concat(" | ").concat(manufacturer);
    }

    /**
     * A non-null view means the layout is already in place, so the callback is told at once with
     * null.
     */
    private void loadLayout(@NonNull final Activity activity,
                            @NonNull final DataCallback callback) {
        if (view == null) {
            new LayoutLoader().load(activity, getLayoutId(), new LayoutCallback(this, callback), new LayoutErrorCallback());
        } else {
            Log.i(TAG, "Layout already loaded");
            callback.onData(null);
        }
    }

    @NonNull
    private OkHttpClient buildHttpClient() {
        // MODERN_TLS is the only spec, so this client refuses plain http URLs, including any
        // configured adServerUrl.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder().connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS));

        // Connect, write and read each time out after 10 seconds.
        final OkHttpClient.Builder timedBuilder = builder
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS);
        // The interceptor applies to every call on this client, tracker calls included, because
        // the client is shared.
        timedBuilder.interceptors().add(new HeaderInterceptor());

        return timedBuilder.build();
    }

    private void reportAdLoaded(final ReporterPayload input) {
        analyticReporter.onTrackAdLoaded(input);
    }

    private void reportAdShowFailed(final ReporterPayload input, final Throwable error) {
        analyticReporter.onTrackAdShowFailed(input, error);
    }

    private void reportAdLoadFailed(final ReporterPayload input, final Throwable error) {
        analyticReporter.onTrackAdLoadFailed(input, error);
    }

    private void reportAdClicked(final ReporterPayload input) {
        analyticReporter.onTrackAdClicked(input);
    }

    /**
     * Puts the config IDs, app and device identity and the cached ifa and location into one
     * request. The ifa stays null if it was never loaded. The randomRequestId argument lets
     * follow-up requests carry the ID of an earlier one, as PrimaryAdLoadCallback does.
     */
    @NonNull
    public AdRequest createAdRequest(@NonNull final Activity activity,
                                     @Nullable final String randomRequestId) {
        AdRequest request = new AdRequest();
        request.setPublisherId(adConfig.publisherID);
        request.setUnitId(adConfig.unitID);
        request.setPackageName(activity.getPackageName());
        request.setIfa(ifa);

        request.setUserAgent(System.getProperty("http.agent"));
        request.setAppName(getAppName(activity));
        request.setDeviceAddress(deviceAddress);
        request.setRandomRequestId(randomRequestId);

        PlatformInfo platform = new PlatformInfo();
        platform.setPlatform(adConfig.platform);
        platform.setSdkVersion("1.7.7");
        platform.setDeviceName(getDeviceName());

        request.setPlatformInfo(platform);

        // Geo data is added only when a location has been stored, which needs consent through
        // loadLocation or a direct setLocation call.
        if (location != null) {
            GeoLocation geoLocation = new GeoLocation();
            geoLocation.setLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy());
            request.setGeoLocation(geoLocation);
        }

        return request;
    }

    @NonNull
    public Request createRequest(@NonNull final Activity activity,
                             @NonNull final AdRequest input) {
        final AdRequestSerializer serializer = new AdRequestSerializer();
        // The request is serialized to JSON and POSTed as UTF-8 application/json.
        final JSONObject json = serializer.serialize(input, new SerializerErrorCallback());

        final byte[] decodedPart1 = Base64.decode("aHR0cHM6Ly9zZGthcGkuc3NwbmV0LnRlY2g=", Base64.DEFAULT);

        // A configured adServerUrl wins; otherwise a fixed Base64-encoded default is decoded and
        // used.
        final String baseUrl = adConfig.adServerUrl != null ? adConfig.adServerUrl : new String(decodedPart1);
        final String adEndpoint = activity.getResources().getString(R.string.get_ad_endpoint);

        final RequestBody requestBody = RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"));

        // The endpoint string is joined directly after the base URL with no separator added, so
        // the two must form a valid URL together.
        return new Request.Builder()
                .url(baseUrl + adEndpoint)
                .post(requestBody)
                .build();
    }

    /**
     * Only requestInfo and state are reset; the view, listener and request ID stay, so a later
     * load can reuse the layout.
     */
    public void destroyAd() {
        setRequestInfo(null);
        setState(AdState.NOT_LOADED);
        Log.i(TAG, "Ad was destroyed");
    }

    /**
     * Makes 12 random bytes into 24 lowercase hex characters, two per byte; the byte -1 formats as
     * "ff" and 10 as "0a". A new SecureRandom is made on each call.
     */
    @NonNull
    public String generateRandomRequestID() {
        final SecureRandom secureRandom = new SecureRandom();
        final byte[] bytes = new byte[12];

        secureRandom.nextBytes(bytes);

        final StringBuilder hexString = new StringBuilder();

        for (int x = 0; x < 12; x++) {
            hexString.append(String.format("%02x", bytes[x]));
        }

        return hexString.toString();
    }

    public abstract void fetchAd(@NonNull final Activity activity);

    /**
     * The call runs asynchronously, and HttpResponseCallback gets the result on an OkHttp thread,
     * which is why the event methods move work to the UI thread.
     */
    public void fetchAd(@NonNull final Request request,
                        @NonNull final DataCallback callback) {
        httpClient.newCall(request).enqueue(new HttpResponseCallback(this, callback));
    }

    public abstract int getAdType();

    public abstract int getLayoutId();

    @NonNull
    public String getRandomRequestID() {
        return randomRequestID;
    }

    /**
     * A LOADED ad is only notified again, with no network call, so the LOADED case of canLoadAd is
     * never reached here. LOADING and SHOWING fall through and the call is ignored.
     */
    public void loadAd(@NonNull final Activity activity) {
        if (state == AdState.LOADED) {
            Log.i(TAG, "Ad is already loaded");
            onAdLoaded();
        } else if (canLoadAd()) {
            Log.i(TAG, "Start load ad");
            // The new ID is set before destroyAd, which leaves it alone, so the load-start payload
            // carries the ID of this load.
            setRandomRequestID();

            destroyAd();
            setState(AdState.LOADING);

            setRequestInfo(null);

            onTrackLoadStart(new ReporterPayload(getRandomRequestID(), ""));

            loadLayout(activity, new AdInitStep(this, activity));
        }
    }

    /**
     * Location is fetched only when the consent flag and ConsentChecker both agree; in every other
     * case the callback gets null so the chain goes on.
     */
    void loadLocation(@NonNull final Activity activity,
                              @NonNull final DataCallback callback) {
        if (hasConsent && new ConsentChecker().check(activity, new ConsentCallback())) {
            new LocationProvider().fetch(activity, new LocationCallback(this, callback), new LocationErrorCallback());
        } else {
            Log.i(TAG, "Skip loading location");
            callback.onData(null);
        }
    }

    public void onAdLoadFailed(final Throwable error, final RequestInfo requestInfo) {
        handleError(error, requestInfo);
    }

    /**
     * Uses the requestInfo field as it is now, since no request info is passed in.
     */
    public void onAdShowFailed(final Throwable error) {
        handleError(error, requestInfo);
    }

    private void notifyAdShowFailed(final Throwable error) {
        listener.onAdShowFailed(error);
    }

    /**
     * The state changes at once, but the listener hears of it later on the UI thread.
     */
    public void onAdLoaded() {
        setState(AdState.LOADED);

        if (listener != null) {
            activity.get().runOnUiThread(() -> notifyAdLoaded());
        }
    }

    public void onAdShown() {
        setState(AdState.SHOWING);

        if (listener != null) {
            activity.get().runOnUiThread(() -> notifyAdShown());
        }
    }

    public void onAdClicked() {
        if (listener != null) {
            activity.get().runOnUiThread(() -> notifyAdClicked());
        }
    }

    /**
     * The ad is reset to NOT_LOADED before the listener runs, so a listener that calls loadAd from
     * onAdClosed passes canLoadAd.
     */
    public void onAdClosed() {
        destroyAd();

        if (listener != null) {
            activity.get().runOnUiThread(() -> notifyAdClosed());
        }
    }

    /**
     * Every onTrack* method follows this pattern: the reporter is checked when the work is posted
     * and read again when the posted report method runs.
     */
    @Override
    public void onTrackAdLoaded(@NonNull final ReporterPayload input) {
        if (analyticReporter != null) {
            activity.get().runOnUiThread(() -> reportAdLoaded(input));
        }
    }

    @Override
    public void onTrackAdShown(@NonNull final ReporterPayload input) {
        if (analyticReporter != null) {
            activity.get().runOnUiThread(() -> reportAdShown(input));
        }
    }

    @Override
    public void onTrackAdClicked(@NonNull final ReporterPayload input) {
        if (analyticReporter != null) {
            activity.get().runOnUiThread(() -> reportAdClicked(input));
        }
    }

    @Override
    public void onTrackAdLoadFailed(@NonNull final ReporterPayload input, @NonNull final Throwable error) {
        if (analyticReporter != null) {
            activity.get().runOnUiThread(() -> reportAdLoadFailed(input, error));
        }
    }

    @Override
    public void onTrackAdShowFailed(@NonNull final ReporterPayload input, @NonNull final Throwable error) {
        if (analyticReporter != null) {
            activity.get().runOnUiThread(() -> reportAdShowFailed(input, error));
        }
    }

    @Override
    public void onTrackLoadStart(@NonNull final ReporterPayload input) {
        if (analyticReporter != null) {
            activity.get().runOnUiThread(() -> reportLoadStart(input));
        }
    }

    private void notifyAdClosed() {
        listener.onAdClosed();
    }

    private void notifyAdLoaded() {
        listener.onAdLoaded();
    }

    private void notifyAdShown() {
        listener.onAdShown();
    }

    private void notifyAdLoadFailed(final Throwable error, final RequestInfo requestInfo) {
        listener.onAdLoadFailed(error, requestInfo);
    }

    private void notifyAdClicked() {
        listener.onAdClicked();
    }

    /**
     * Any state not listed, which falls to default, blocks loading.
     */
    public boolean canLoadAd() {
        switch (state) {
            case NOT_LOADED:
            case LOADED:
                return true;
            case LOADING:
            case SHOWING:
            default:
                return false;
        }
    }

    public boolean canShowAd() {
        return state == AdState.LOADED;
    }

    public abstract void showAd(@NonNull final Activity activity);

    public void setAnalyticReporter(@Nullable final AnalyticReporter reporter) {
        this.analyticReporter = reporter;
    }

    public void setHasConsent(final boolean hasConsent) {
        this.hasConsent = hasConsent;
    }

    public void setIfa(@Nullable final String ifa) {
        this.ifa = ifa;
    }

    public void setListener(@Nullable DspAdListener listener) {
        this.listener = listener;
    }

    public void setLocation(@Nullable final Location location) {
        this.location = location;
    }

    public void setRandomRequestID() {
        this.randomRequestID = generateRandomRequestID();
    }

    public void setRequestInfo(@Nullable RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public void setState(@NonNull final AdState state) {
        this.state = state;
    }

    @NonNull
    public AdState getState() {
        return state;
    }

    public void setView(@Nullable final View view) {
        this.view = view;
    }

    /**
     * A null URL is ignored. Clicks and views use separate trackers that share the same HTTP
     * client.
     */
    public void trackClick(@Nullable final String url) {
        if (url == null) {
            return;
        }

        trackerClick.trackUrl(url);
    }

    public void trackView(@Nullable final String url) {
        if (url == null) {
            return;
        }

        trackerView.trackUrl(url);
    }
}
