/*
 * Adds no members; MediationLoad casts to it to select the interstitial loadAd overload.
 */
package com.velvovik.mediation.core;

public interface InterstitialRequest extends FullScreenRequest {
}
