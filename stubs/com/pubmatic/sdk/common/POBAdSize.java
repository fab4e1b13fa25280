// Stand-in for PubMatic OpenWrap's ad size, which no registry serves; only the members the project calls.
package com.pubmatic.sdk.common;

public final class POBAdSize {
    private final int adWidth;
    private final int adHeight;

    public POBAdSize(int adWidth, int adHeight) {
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }
}
