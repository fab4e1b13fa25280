// Stand-in for the Mintegral SDK's ad ids, which no registry serves; only the type the ad listeners
// pass, since the project reads none of its members.
package com.mbridge.msdk.out;

public final class MBridgeIds {
}
