/*
 * Read-only privacy state for a user: age and do-not-sell flags, consent strings, per-purpose
 * consent, GDPR and CCPA status.
 */
package com.velvovik.mediation

interface ConsentInfo {

    val isUnderAge: Boolean

    val isDoNotSell: Boolean

    val consentString: String?

    val consentValue: String?

    fun getPurposeConsent(purpose: Int): Boolean?

    val gdprApplies: Boolean?

    val ccpaStatus: Boolean?
}
