// Stand-in for the Unity Ads SDK's banner error codes, which no registry serves.
package com.unity3d.services.banners;

public enum BannerErrorCode { NO_FILL }
