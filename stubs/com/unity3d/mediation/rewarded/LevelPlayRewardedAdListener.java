// Stand-in for the LevelPlay SDK's rewarded listener, which works only with its servers; only the members the project calls.
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;

public interface LevelPlayRewardedAdListener {
    void onAdLoaded(LevelPlayAdInfo info);

    void onAdLoadFailed(String error);

    void onAdDisplayed(LevelPlayAdInfo info);

    void onAdClosed(LevelPlayAdInfo info);

    void onAdRewarded(LevelPlayAdInfo info);
}
