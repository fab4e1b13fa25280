/*
 * Declares a loaded ad's values as get/set pairs, plus expiry and destroy. The source name has
 * defaults: the getter looks the name up by source id through AdNetwork, and the setter ignores
 * its value. An implementer that wants to store a name must override both, as BaseAd does.
 */
package com.velvovik.mediation.core;

import ads.AdNetwork;
import com.velvovik.mediation.api.AdCallback;

/** The data of one loaded ad; Kotlin callers use these get/set pairs as properties. */
public interface AdInfo {
    int getSourceId();

    void setSourceId(int sourceId);

    String getUnitId();

    void setUnitId(String unitId);

    String getCreativeId();

    void setCreativeId(String creativeId);

    double getCostPerMille();

    void setCostPerMille(double costPerMille);

    int getRevenuePrecision();

    void setRevenuePrecision(int revenuePrecision);

    AdExtras getExtras();

    void setExtras(AdExtras extras);

    AdCallback getListener();

    void setListener(AdCallback listener);

    boolean isExpired();

    void destroy();

    default String getSourceName() {
        return AdNetwork.INSTANCE.getName(getSourceId());
    }

    default void setSourceName(String sourceName) {
    }
}
