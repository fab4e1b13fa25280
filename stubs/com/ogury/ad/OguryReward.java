// Stand-in for the Ogury SDK's reward, which no registry serves; the project uses only the type.
package com.ogury.ad;

public final class OguryReward {}
