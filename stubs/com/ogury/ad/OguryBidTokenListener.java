// Stand-in for the Ogury SDK's bid token listener, which no registry serves.
package com.ogury.ad;

import com.ogury.core.OguryError;

public interface OguryBidTokenListener {
    void onBidTokenGenerated(String bidToken);

    void onBidTokenGenerationFailed(OguryError error);
}
