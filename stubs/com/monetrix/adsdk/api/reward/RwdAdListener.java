// Stand-in for the Monetrix SDK's rewarded listener, which no registry serves.
package com.monetrix.adsdk.api.reward;

import com.monetrix.adsdk.api.AdListener;

public interface RwdAdListener extends AdListener {
    void onAdRewarded();
}
