// Stand-in for the Mintegral SDK's bid response with creative id, which no registry serves; only the members the project calls.
package com.mbridge.msdk.mbbid.common;

import com.mbridge.msdk.mbbid.out.BidResponsed;

public class BidResponsedEx extends BidResponsed {
    private final String cid;

    public BidResponsedEx(String price, String bidToken, String cid) {
        super(price, bidToken);
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }
}
