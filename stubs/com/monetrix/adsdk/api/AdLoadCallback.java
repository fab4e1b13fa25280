// Stand-in for the Monetrix SDK's load callback, which no registry serves.
package com.monetrix.adsdk.api;

public interface AdLoadCallback {
    void onAdLoaded(Ad ad);

    void onError(AdError error);
}
