/*
 * Adds no members to AdRequest; MediationLoad casts to it to select the native loadAd overload.
 */
package com.velvovik.mediation.core;

public interface NativeRequest extends AdRequest {
}
