// Stand-in for the LevelPlay SDK's interstitial listener, which works only with its servers; only the members the project calls.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayAdInfo;

public interface LevelPlayInterstitialAdListener {
    void onAdLoaded(LevelPlayAdInfo info);

    void onAdLoadFailed(String error);

    void onAdDisplayed(LevelPlayAdInfo info);

    void onAdClosed(LevelPlayAdInfo info);
}
