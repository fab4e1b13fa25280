/*
 * Read-only view over one creative's JSON object. Each getter reads the object on every call, so
 * nothing is parsed up front and a missing key only shows when its getter runs.
 */
package dortanex.tech.dsp.unfiled;

import org.json.JSONObject;

/**
 * One creative of an ad response, read from its JSON object. Absent strings read as null,
 * absent numbers as 0 and absent flags as false.
 */
public final class AdContent {
    private final JSONObject json;

    public AdContent(JSONObject json) {
        this.json = json;
    }

    private String text(String name) {
        // isNull is true both for an absent key and for JSON null; optString alone would turn an
        // absent key into an empty string.
        return json.isNull(name) ? null : json.optString(name);
    }

    public String getRequestId() {
        return text("requestId");
    }

    public String getSessionId() {
        return text("sessionId");
    }

    public String getAdId() {
        return text("adId");
    }

    /**
     * Number of creatives that follow this one in the same ad.
     */
    public int getCreativeCount() {
        // A value of 2 means this creative plus two more, three in all.
        return json.optInt("creativeCount");
    }

    public String getAdMarkup() {
        return text("adm");
    }

    public int getWidth() {
        return json.optInt("width");
    }

    public int getHeight() {
        return json.optInt("height");
    }

    public String getSequenceData() {
        return text("sequenceData");
    }

    public String getViewTrackers() {
        return text("viewTrackers");
    }

    public String getClickTrackers() {
        return text("clickTrackers");
    }

    /**
     * The three duration values come from separate keys, and none is derived from the others.
     */
    public long getDurationMillis() {
        return json.optLong("durationMillis");
    }

    public long getPageDurationMillis() {
        return json.optLong("pageDurationMillis");
    }

    public long getFullDurationMillis() {
        return json.optLong("fullDurationMillis");
    }

    public boolean isActionAllowed() {
        return json.optBoolean("actionAllowed");
    }

    public String getAdvertiser() {
        return text("advertiser");
    }

    public boolean hasFixedSize() {
        return json.optBoolean("fixedSize");
    }

    public int getMargin() {
        return json.optInt("margin");
    }

    public boolean isVideo() {
        return json.optBoolean("video");
    }

    public long getStartDelay() {
        return json.optLong("startDelay");
    }
}
