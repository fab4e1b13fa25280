package com.velvovik.mediation.core;

/** Base of native ad content, which does not expire. */
public abstract class BaseAdContent extends BaseAd {

    public BaseAdContent() {
    }

    public BaseAdContent(int sourceId, String unitId) {
        setSourceId(sourceId);
        setUnitId(unitId);
    }

    @Override
    public boolean isExpired() {
        return false;
    }
}
