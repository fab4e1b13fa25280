package dortanex.tech.dsp.unfiled;

/**
 * What a response tells about its request: the session (random request ID) that follow-up
 * requests reuse, how many extra creatives follow, and the ad they belong to.
 */
public final class RequestInfo {
    private final String randomRequestId;
    private final int creativeCount;
    private final String adId;

    public RequestInfo(String randomRequestId, int creativeCount, String adId) {
        this.randomRequestId = randomRequestId;
        this.creativeCount = creativeCount;
        this.adId = adId;
    }

    public String getRandomRequestId() {
        return randomRequestId;
    }

    public int getCreativeCount() {
        return creativeCount;
    }

    public String getAdId() {
        return adId;
    }
}
