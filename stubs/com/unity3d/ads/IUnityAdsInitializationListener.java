// Stand-in for the Unity Ads SDK's initialization listener, which no registry serves.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(String message);
}
