/*
 * Declares the ad types and the impression data the app reads, plus lookups from a source id to
 * its network name and from a currency code to text.
 */
package ads

import com.velvovik.internal.mediation.AdSource
import com.velvovik.sdk.AdFormat

enum class AdType { Banner, Interstitial, Rewarded, AppOpen, Native, None }

object AdNetwork {
    /**
     * A source id that was never registered gets the name "Unknown" from AdSource.getSource.
     */
    fun getName(sourceId: Int): String = AdSource.getSource(sourceId).sourceName
}

object CurrencyCodes {
    /**
     * Code 0 gives "USD". Any other code comes back as its decimal digits, so 978 gives "978".
     */
    fun toCurrency(code: Int): String = if (code == 0) "USD" else code.toString()
}

/** Impression data of a shown ad, as the app sees it. */
interface AdImpression {
    var mediation: String
    var unitLabel: String?
    val format: AdFormat
    fun getUnitId(): String
    fun getCreativeId(): String?
    fun getCostPerMille(): Double
    fun getRevenuePrecision(): Int
    fun getSourceId(): Int
    fun getDisplayName(): String
}
