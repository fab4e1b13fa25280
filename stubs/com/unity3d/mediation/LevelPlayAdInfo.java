// Stand-in for the LevelPlay SDK's ad info, which works only with its servers; only the members the project calls.
package com.unity3d.mediation;

public final class LevelPlayAdInfo {
    private final String adNetwork;
    private final String instanceName;
    private final String instanceId;
    private final String creativeId;
    private final double revenue;
    private final String precision;

    public LevelPlayAdInfo(String adNetwork, String instanceName, String instanceId, String creativeId,
            double revenue, String precision) {
        this.adNetwork = adNetwork;
        this.instanceName = instanceName;
        this.instanceId = instanceId;
        this.creativeId = creativeId;
        this.revenue = revenue;
        this.precision = precision;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getPrecision() {
        return precision;
    }
}
