/*
 * Lists the five ad formats, each with the key used in events. index is the ordinal, which indexes
 * config rows and bid masks, so reordering the entries changes those indices.
 */
package com.velvovik.sdk

enum class AdFormat(val key: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    APP_OPEN("appopen"),
    NATIVE("native");

    fun index(): Int = ordinal

    fun isBanner(): Boolean = this == BANNER
}

interface AdContentInfo {
    fun getPrecisionType(): Int
    fun getPrecisionScale(): Double
    fun getBidTimeout(): Int
    fun getSourceOrder(): Int
}
