/*
 * Mutable holder for the platform, SDK version and device name, set through void setters; fields
 * left unset stay null.
 */
package dortanex.tech.dsp.unfiled;

public final class PlatformInfo {
    public String platform;
    public String sdkVersion;
    public String deviceName;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
