// Stand-in for the Ogury SDK's mediation descriptor, which no registry serves; it holds nothing.
package com.ogury.ad.common;

public final class OguryMediation {
    public OguryMediation(String name, String version) {}
}
