// Stand-in for the Mintegral SDK's init listener, which no registry serves; only the member the project calls.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();
}
