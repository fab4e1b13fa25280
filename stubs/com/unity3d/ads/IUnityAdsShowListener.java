// Stand-in for the Unity Ads SDK's show listener, which no registry serves.
package com.unity3d.ads;

public interface IUnityAdsShowListener {
    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);

    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);

    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowClick(String placementId);
}
