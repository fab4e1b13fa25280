// Stand-in for the Mintegral SDK's banner size, which no registry serves; only the members the project calls.
package com.mbridge.msdk.out;

public final class BannerSize {
    public static final int DEV_SET_TYPE = 5;

    public BannerSize(int type, int width, int height) {
    }
}
