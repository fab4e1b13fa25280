package dortanex.tech.dsp.unfiled;

import java.io.Serializable;

/**
 * Settings of one ad, filled by AdManager: the initialized key as publisher ID, the load key as
 * unit ID, and the custom params.
 */
public final class AdConfig implements Serializable {
    public String publisherID;
    public String unitID;
    public String platform;
    public boolean isDebugMode;
    public String locale;
    public String cabinetName;
    public String publisherUrl;
    public String adServerUrl;
}
