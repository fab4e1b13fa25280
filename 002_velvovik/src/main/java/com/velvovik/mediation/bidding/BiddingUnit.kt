/*
 * Declares an empty abstract base class with no members.
 */
package com.velvovik.mediation.bidding

abstract class BiddingUnit
