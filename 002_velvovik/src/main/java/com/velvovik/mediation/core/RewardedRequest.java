package com.velvovik.mediation.core;

/**
 * Adds no members; MediationLoad casts to it to select the rewarded loadAd overload.
 */
public interface RewardedRequest extends FullScreenRequest {
}
