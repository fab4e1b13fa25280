/*
 * Exposes the resource id of the ad choices icon drawable.
 */
package com.velvovik.sdk.android

object SdkDrawables {
    val adChoicesIcon = R.drawable.cas_ad_choices
}
