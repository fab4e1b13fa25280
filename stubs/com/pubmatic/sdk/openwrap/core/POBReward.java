// Stand-in for PubMatic OpenWrap's reward, which no registry serves; the project uses only the type.
package com.pubmatic.sdk.openwrap.core;

public final class POBReward {
}
