// Stand-in for the Verve HyBid SDK's banner sizes, which no registry serves.
package net.pubnative.lite.sdk.models;

public enum AdSize { SIZE_320x50, SIZE_728x90, SIZE_300x250, SIZE_300x50 }
