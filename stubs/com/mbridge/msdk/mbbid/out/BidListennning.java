// Stand-in for the Mintegral SDK's bid listener (the SDK's own spelling), which no registry serves; only the members the project calls.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String reason);

    void onSuccessed(BidResponsed response);
}
