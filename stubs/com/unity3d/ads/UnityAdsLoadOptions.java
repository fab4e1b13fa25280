// Stand-in for the Unity Ads SDK's load options, which no registry serves.
package com.unity3d.ads;

public class UnityAdsLoadOptions {
    private String adMarkup;
    private String objectId;

    public String getAdMarkup() {
        return adMarkup;
    }

    public void setAdMarkup(String adMarkup) {
        this.adMarkup = adMarkup;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
