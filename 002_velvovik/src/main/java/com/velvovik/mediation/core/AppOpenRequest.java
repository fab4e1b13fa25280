/*
 * Adds no members to FullScreenRequest; MediationLoad casts to it to select the app-open loadAd.
 */
package com.velvovik.mediation.core;

public interface AppOpenRequest extends FullScreenRequest {
}
