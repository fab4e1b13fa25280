/*
 * Mutable holder for an ad request's fields, filled one setter at a time. Nothing is checked, and
 * any field left unset stays null.
 */
package dortanex.tech.dsp.unfiled;

/**
 * Body of an ad request; AdRequestSerializer turns it into JSON.
 */
public final class AdRequest {
    public String publisherId;
    public String unitId;
    public String packageName;
    public String ifa;
    public String userAgent;
    public String appName;
    public String deviceAddress;
    public String randomRequestId;
    public String sequenceData;
    public String adId;
    /**
     * The nested objects are held by reference, so changes made to them after they are set show up
     * in this request.
     */
    public PlatformInfo platformInfo;
    public GeoLocation geoLocation;

    /**
     * The setters return void, so calls cannot be chained.
     */
    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setRandomRequestId(String randomRequestId) {
        this.randomRequestId = randomRequestId;
    }

    public void setSequenceData(String sequenceData) {
        this.sequenceData = sequenceData;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setPlatformInfo(PlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }

    public void setGeoLocation(GeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }
}
