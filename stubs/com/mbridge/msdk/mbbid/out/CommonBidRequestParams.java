// Stand-in for the Mintegral SDK's bid parameters, which no registry serves; only the member the project calls.
package com.mbridge.msdk.mbbid.out;

public final class CommonBidRequestParams {
    final String unitId;

    public CommonBidRequestParams(String unitId) {
        this.unitId = unitId;
    }
}
