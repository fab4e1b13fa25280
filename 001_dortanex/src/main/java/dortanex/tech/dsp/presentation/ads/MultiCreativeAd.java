/*
 * Base class for ads that hold several creatives keyed by integer. The one-argument fetchAd builds
 * a default request with a random request ID and a PrimaryAdLoadCallback. The four-argument form
 * reports the load start, then sends the built request with an AdResponseCallback.
 * collectValidCreatives filters the stored creatives down to those with content, and destroying
 * the ad empties the map.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdRequest;

public abstract class MultiCreativeAd extends BaseAd {
    /**
     * Множественные варианты объявлений
     */
    @NonNull
    protected final HashMap<Integer, AdCreative> creatives = new HashMap<>();
    public MultiCreativeAd(@NonNull AdConfig config, @NonNull final Activity activity) {
        super(config, activity);
    }


    @Override
    public void fetchAd(@NonNull final Activity activity) {
        fetchAd(
                activity,
                createAdRequest(activity, null),
                getRandomRequestID(),
                new PrimaryAdLoadCallback(this, activity)
        );
    }
    public void fetchAd(@NonNull final Activity activity, @NonNull final AdRequest request, @NonNull final String requestId, @NonNull final AdCallback adCallback) {
        // onLoadStarted fires before the request is built, so the listener has already seen the
        // request ID if createRequest throws.
        adCallback.onLoadStarted(requestId);
        fetchAd(
                createRequest(activity, request),
                new AdResponseCallback(this, adCallback, requestId, activity)
        );
    }
    /**
     * Собираем креативы, у которых есть контент
     */
    public ArrayList<AdCreative> collectValidCreatives() {
        final ArrayList<AdCreative> validCreatives = new ArrayList<>();
        // Null entries and creatives without content are skipped. The result follows HashMap
        // iteration order, which is not guaranteed to match key order.
        for(final AdCreative creatives : this.creatives.values()) {
            if(creatives != null && creatives.getContent() != null) {
                validCreatives.add(creatives);
            }
        }
        return validCreatives;
    }
    /**
     * Уничтожение креативов
     */
    @Override
    public void destroyAd() {
        super.destroyAd();
        creatives.clear();
    }
}
