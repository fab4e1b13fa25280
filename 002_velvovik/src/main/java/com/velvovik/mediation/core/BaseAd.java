/*
 * Implements AdInfo by storing each value in a field. The listener is held through a weak
 * reference, so the ad does not keep it alive. Defaults are source id -1, an empty unit id, and
 * null for creative id, extras and name. An unset source name falls back to the lookup by source
 * id. The creation time is taken when the object is built and drives isExpired.
 */
package com.velvovik.mediation.core;

import com.velvovik.mediation.api.AdCallback;
import java.lang.ref.WeakReference;

/** Base of the network ad objects: stores the ad data and holds the listener weakly. */
public abstract class BaseAd implements AdInfo {
    private final long createdAt = System.currentTimeMillis();
    private int sourceId = -1;
    private String sourceName;
    private String unitId = "";
    private String creativeId;
    private double costPerMille;
    private int revenuePrecision;
    private AdExtras extras;
    private WeakReference<AdCallback> listener;

    @Override
    public int getSourceId() {
        return sourceId;
    }

    @Override
    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public String getSourceName() {
        // A stored name wins; null falls back to the AdInfo default lookup by source id.
        return sourceName != null ? sourceName : AdInfo.super.getSourceName();
    }

    @Override
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    @Override
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    @Override
    public double getCostPerMille() {
        return costPerMille;
    }

    @Override
    public void setCostPerMille(double costPerMille) {
        this.costPerMille = costPerMille;
    }

    @Override
    public int getRevenuePrecision() {
        return revenuePrecision;
    }

    @Override
    public void setRevenuePrecision(int revenuePrecision) {
        this.revenuePrecision = revenuePrecision;
    }

    @Override
    public AdExtras getExtras() {
        return extras;
    }

    @Override
    public void setExtras(AdExtras extras) {
        this.extras = extras;
    }

    @Override
    public AdCallback getListener() {
        // Null when no listener was set, after destroy, or once the listener has been
        // garbage-collected, so callers must handle null.
        return listener != null ? listener.get() : null;
    }

    @Override
    public void setListener(AdCallback listener) {
        // Setting null clears the reference instead of wrapping null.
        this.listener = listener != null ? new WeakReference<>(listener) : null;
    }

    /** An ad expires one hour after it was created. */
    @Override
    public boolean isExpired() {
        // Example: an ad created at t=0 still counts as valid at t=3,600,000 ms and expires from
        // 3,600,001 ms, since the test is strictly greater.
        return System.currentTimeMillis() - createdAt > 3_600_000L;
    }

    @Override
    public void destroy() {
        // Only drops the listener; the stored ad values stay readable.
        listener = null;
    }
}
