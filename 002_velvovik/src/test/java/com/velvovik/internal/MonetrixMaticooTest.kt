package com.velvovik.internal

import android.app.Activity
import android.widget.LinearLayout
import ads.AdError
import ads.AdSize
import com.maticoo.sdk.core.MaticooAds
import com.monetrix.adsdk.Monetrix
import com.monetrix.adsdk.api.Ad
import com.velvovik.adapters.MaticooAdapter
import com.velvovik.adapters.MonetrixAdapter
import com.velvovik.adapters.monetrix.MonetrixAd
import com.velvovik.adapters.monetrix.toMediationError
import com.velvovik.internal.main.UnknownConsent
import com.velvovik.mediation.ConsentInfo
import com.velvovik.sdk.AdFormat.APP_OPEN
import com.velvovik.sdk.AdFormat.BANNER
import com.velvovik.sdk.AdFormat.INTERSTITIAL
import com.velvovik.sdk.AdFormat.NATIVE
import com.velvovik.sdk.AdFormat.REWARDED
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.monetrix.adsdk.api.AdError as MonetrixError

/** A privacy state: COPPA, GDPR purpose 33 and the CCPA opt-out; the rest unknown. */
private class Consent(override val isUnderAge: Boolean, private val gdpr: Boolean?, override val ccpaStatus: Boolean?) :
    ConsentInfo by UnknownConsent {
    override fun getPurposeConsent(purpose: Int) = gdpr.takeIf { purpose == 33 }
}

@RunWith(RobolectricTestRunner::class)
class MonetrixMaticooTest {
    private val backend = Backend()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun stop() = backend.server.shutdown()

    @Test
    fun monetrixLoadsBidsShowsAndPushesPrivacy() {
        val manager = backend.init("monetrix", listOf(network(32, "Monetrix", MonetrixAdapter::class, "app"), network(40, "Maticoo", MaticooAdapter::class, "app")),
            unit("MonetrixBid", 32, "win", BANNER), unit("MonetrixBid", 32, "lose", BANNER),
            unit("Monetrix", 32, "inter", INTERSTITIAL), unit("MonetrixBid", 32, "reward", REWARDED, NATIVE))
        manager.privacy = Consent(isUnderAge = true, gdpr = true, ccpaStatus = true)
        val banner = Screen("monetrix", BANNER).apply { load() }
        val inter = Screen("monetrix", INTERSTITIAL).apply { load() }
        val reward = Screen("monetrix", REWARDED).apply { load() }
        waitFor { banner.loaded != null && inter.loaded != null && reward.loaded != null }
        // Init pushed COPPA, GDPR purpose 33 and the inverse of the CCPA opt-out.
        assertEquals(listOf(true, true, false), listOf(Monetrix.childDirected, Monetrix.gdprConsent, Monetrix.ccpaFlag))

        // The first banner bid wins and its MonetrixAd is published; the losing bid's ad is destroyed.
        val won = banner.loaded as MonetrixAd
        assertEquals(listOf("win", 1.0, 1), listOf(won.unitId, won.costPerMille, won.revenuePrecision))
        assertTrue("lose" in Ad.destroyed && "win" !in Ad.destroyed)
        // The waterfall interstitial takes the unit's cpm; the rewarded bid went to the rewarded loader.
        assertEquals(listOf(2.0, 2), listOf(inter.loaded!!.costPerMille, inter.loaded!!.revenuePrecision))
        assertEquals("reward", (reward.loaded as MonetrixAd).unitId)

        activity.setContentView(banner.show(activity))
        inter.show(activity)
        reward.show(activity)
        waitFor { backend.count("revenue") == 3 }
        assertEquals(1, reward.rewards)

        // A 320x50 ad is larger than a 300x250 request; native has no bid loader.
        val large = Screen("monetrix", BANNER).apply { adSize = AdSize(300, 250); load() }
        val native = Screen("monetrix", NATIVE).apply { load() }
        waitFor { large.error != null && native.error != null }
        assertTrue(large.loaded == null && native.loaded == null)

        // A later change reaches the initialized Monetrix only, not the idle Maticoo entry.
        manager.privacy = Consent(isUnderAge = false, gdpr = false, ccpaStatus = false)
        assertEquals(listOf(false, false, true), listOf(Monetrix.childDirected, Monetrix.gdprConsent, Monetrix.ccpaFlag))
        assertNull(MaticooAds.doNotTrack)

        val codes = listOf(100, 703, 708, 800, 1).map { MonetrixError(it, "m").toMediationError().code }
        assertEquals(listOf(10, 2, AdError.NO_FILL.code, AdError.NOT_READY.code, 0), codes)
    }

    @Test
    fun maticooChecksItsKeyAndCoppaGivesSignalsAndServesEveryFormat() {
        val key = "k".repeat(64)
        val networks = listOf(network(40, "Maticoo", MaticooAdapter::class, key), network(41, "Maticoo", MaticooAdapter::class, "short"),
            network(42, "Maticoo", MaticooAdapter::class, key))
        val manager = backend.init("maticoo", networks, unit("Maticoo", 40, "7", INTERSTITIAL, REWARDED, APP_OPEN, BANNER, NATIVE),
            unit("MaticooNamed", 40, "abc", INTERSTITIAL))
        // Init refuses a key that is not 64 characters, then a COPPA user.
        manager.privacy = Consent(isUnderAge = true, gdpr = null, ccpaStatus = null)
        val errors = listOf(41, 42).map { source -> var error: AdError? = null; manager.networks[source]!!.whenReady({}, { error = it }); error!!.code }
        assertEquals(listOf(10, 2), errors)
        manager.privacy = UnknownConsent

        val inter = Screen("maticoo", INTERSTITIAL).apply { load() }
        waitFor { inter.loaded != null }
        val reward = Screen("maticoo", REWARDED).apply { load() }
        val others = listOf(APP_OPEN, BANNER, NATIVE).map { Screen("maticoo", it).apply { load() } }
        waitFor { reward.loaded != null && others.all { it.loaded != null } }
        // Once Maticoo is initialized, a load event carries its bidding token; a unit id that is not a number gets none.
        val signals = backend.events.mapNotNull { it.optJSONObject("signals") }.first { it.optString("Maticoo").startsWith("7") }
        assertFalse(signals.has("MaticooNamed"))

        inter.show(activity)
        reward.show(activity)
        others[0].show(activity)
        val views = LinearLayout(activity).also { activity.setContentView(it) }
        views.addView(others[1].show(activity))
        views.addView(others[2].show(activity))
        waitFor { backend.count("revenue") == 5 }
        assertEquals(1, reward.rewards)
    }
}
