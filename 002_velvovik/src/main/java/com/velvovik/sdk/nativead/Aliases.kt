/*
 * Makes NativeAssets another name for NativeAdAssets.
 */
package com.velvovik.sdk.nativead

typealias NativeAssets = NativeAdAssets
