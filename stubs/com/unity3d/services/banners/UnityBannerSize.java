// Stand-in for the Unity Ads SDK's banner size, which no registry serves; Kotlin reads the two
// static fields as UnityBannerSize.standard and UnityBannerSize.leaderboard.
package com.unity3d.services.banners;

public class UnityBannerSize {
    public static final UnityBannerSize standard = new UnityBannerSize(320, 50);
    public static final UnityBannerSize leaderboard = new UnityBannerSize(728, 90);

    public UnityBannerSize(int width, int height) {}
}
