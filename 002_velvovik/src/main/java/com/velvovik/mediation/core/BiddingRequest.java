/*
 * Extends AdRequest with publishBid, which takes a BidResultHandler.
 */
package com.velvovik.mediation.core;

public interface BiddingRequest extends AdRequest {
    void publishBid(BidResultHandler handler);
}
