/*
 * Robolectric tests that load ads through each network adapter against a local Backend and check
 * the events the ads report. init registers the four adapter classes as sources 11 to 14, together
 * with the given units. Watched is a Screen that records impression, click, reward, close and
 * failure events. Tests wait for loads with waitFor and drain the main looper with idle, so posted
 * callbacks run before the asserts. The last tests cover the waterfall moving from a failing unit
 * to the next one, and the mapping of each network's errors to core codes.
 */
package com.velvovik.adapters

import android.app.Activity
import android.os.Looper
import ads.AdError
import ads.AdSize
import com.ogury.ad.OguryAdError
import com.ogury.ad.OguryBannerAdView
import com.ogury.core.OguryError
import com.unity3d.ads.UnityAds
import com.velvovik.adapters.ogury.OguryBanner
import com.velvovik.adapters.ogury.toMediationError
import com.velvovik.adapters.pangle.PangleAppOpenAd
import com.velvovik.adapters.unity.UnityInterstitialAd
import com.velvovik.adapters.verve.VerveInterstitialAd
import com.velvovik.adapters.verve.toAdError
import com.velvovik.internal.Backend
import com.velvovik.internal.Screen
import com.velvovik.internal.network
import com.velvovik.internal.unit
import com.velvovik.internal.content.screen.AdScreen
import com.velvovik.internal.main.MediationManager
import com.velvovik.internal.waitFor
import com.velvovik.mediation.core.AdInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.AdFormat.APP_OPEN
import com.velvovik.sdk.AdFormat.BANNER
import com.velvovik.sdk.AdFormat.INTERSTITIAL
import com.velvovik.sdk.AdFormat.REWARDED
import net.pubnative.lite.sdk.HyBidError
import net.pubnative.lite.sdk.HyBidErrorCode
import net.pubnative.lite.sdk.views.HyBidMRectAdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A screen that records the show events its ad reports. */
private class Watched(casId: String, format: AdFormat) : Screen(casId, format) {
    /**
     * Event names in the order the callbacks arrived; a failure carries its code, as in "failed
     * 6".
     */
    val events = ArrayList<String>()

    /**
     * Each override calls super first, so the Screen keeps its own handling, and only then records
     * the event.
     */
    override fun onAdImpression(ad: AdInfo) {
        super.onAdImpression(ad)
        events.add("impression")
    }

    override fun onAdClicked(ad: AdInfo) {
        super.onAdClicked(ad)
        events.add("click")
    }

    override fun onAdRewarded(ad: AdInfo) {
        super.onAdRewarded(ad)
        events.add("reward")
    }

    override fun onAdClosed(ad: AdInfo) {
        super.onAdClosed(ad)
        events.add("closed")
    }

    override fun onAdFailed(ad: AdInfo, error: AdError) {
        super.onAdFailed(ad, error)
        events.add("failed ${error.code}")
    }
}

@RunWith(RobolectricTestRunner::class)
class NetworkAdaptersTest {
    /**
     * A fresh backend per test; stop shuts its server down after each one.
     */
    private val backend = Backend()

    @After
    fun stop() = backend.server.shutdown()

    /** A config naming the four adapters as sources 11 to 14. */
    private fun init(id: String, vararg units: String) = backend.init(id,
        listOf(OguryAdapter::class, VerveAdapter::class, UnityAdapter::class, PangleAdapter::class).mapIndexed { i, it -> network(11 + i, it.simpleName!!, it) }, *units)

    /**
     * setup drives the activity through create, start and resume.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs every task already queued on the main looper, such as callbacks posted through
     * SdkExecutor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun oguryLoadsAndShowsItsFormatsAndSendsItsBidToken() {
        // All three units belong to source 11, the Ogury adapter, with unit ids b, i and r.
        init("adapters-ogury", unit("OguryBanner", 11, "b", BANNER), unit("OguryInter", 11, "i", INTERSTITIAL),
            unit("OguryRewarded", 11, "r", REWARDED))
        val activity = activity()
        // All three formats load at once, with one Watched screen each.
        val (banner, inter, rewarded) = listOf(BANNER, INTERSTITIAL, REWARDED).map { Watched("adapters-ogury", it).apply { load() } }
        waitFor { banner.loaded != null && inter.loaded != null && rewarded.loaded != null }
        // The banner is shown by placing its returned view in the activity.
        val view = banner.show(activity) as OguryBannerAdView
        activity.setContentView(view)
        inter.show(activity)
        rewarded.show(activity)
        idle()
        // The banner reports only an impression; the full-screen ads also close, and the rewarded
        // one rewards before it closes.
        assertEquals(listOf("impression"), banner.events)
        assertEquals(listOf("impression", "closed"), inter.events)
        assertEquals(listOf("impression", "reward", "closed"), rewarded.events)

        // A load error after the result is dropped; a show error reaches the listener.
        val ad = banner.loaded as OguryBanner
        ad.onAdError(view, OguryAdError(2201, "late", OguryAdError.Type.LOAD_ERROR))
        ad.onAdError(view, OguryAdError(3201, "not ready", OguryAdError.Type.SHOW_ERROR))
        // 6 is the core code for Ogury show error 3201, matching errorMappersGiveTheCoreCodes.
        assertEquals(listOf("impression", "failed 6"), banner.events)

        // The loads after Ogury started carry its token in their load events.
        waitFor { backend.events.any { it.optJSONObject("signals")?.optString("OguryRewarded") == "token" } }
    }

    @Test
    fun verveLoadsBannersBySizeAndARewardedAd() {
        // All three units belong to source 12, the Verve adapter.
        init("adapters-verve", unit("VerveBanner", 12, "vb", BANNER), unit("VerveInter", 12, "vi", INTERSTITIAL),
            unit("VerveRewarded", 12, "vr", REWARDED))
        val activity = activity()
        val banner = Watched("adapters-verve", BANNER).apply { load() }
        // The 300x250 size is set before load, so this banner shows as a HyBidMRectAdView while
        // the default-size one does not.
        val mrec = Watched("adapters-verve", BANNER).apply { adSize = AdSize(300, 250) }.apply { load() }
        val rewarded = Watched("adapters-verve", REWARDED).apply { load() }
        waitFor { listOf(banner, mrec, rewarded).all { it.loaded != null } }
        assertFalse(banner.show(activity) is HyBidMRectAdView)
        assertTrue(mrec.show(activity) is HyBidMRectAdView)
        // The rewarded ad's creative id equals its unit id vr.
        assertEquals("vr", rewarded.loaded!!.creativeId)
        rewarded.show(activity)
        idle()
        assertEquals(listOf("impression", "reward", "closed"), rewarded.events)
    }

    @Test
    fun readmeExampleLoadsAndShowsAVerveInterstitial() {
        // The config has one Verve network as source 1 with an app key, and one interstitial unit
        // whose cpm list holds 2.0 at position 1, INTERSTITIAL's index, and -1 elsewhere.
        backend.configs["/example"] = """{"events": "${backend.url("/events")}",
 "networks": [{"source": 1, "name": "Verve", "adapter": "com.velvovik.adapters.VerveAdapter", "app_key": "app-token"}],
 "units": [{"name": "VerveInter", "source": 1, "id": "zone", "cpm": [-1, 2.0, -1, -1, -1]}]}"""
        val activity = activity()
        val appId = "example"
        val configUrl = backend.url("/example")

        // the README's example, as written there
        MediationManager.initialize(activity, appId, configUrl)
        // The screen shows itself as soon as it loads, so one load leads to exactly one show.
        val interstitial = object : AdScreen(activity, appId, AdFormat.INTERSTITIAL) {
            override fun onAdLoaded(ad: AdInfo) {
                super.onAdLoaded(ad)
                show(activity)
            }
        }
        interstitial.load()

        waitFor { backend.count("loaded") == 1 && backend.count("revenue") == 1 }
        assertNull(interstitial.content.ad) // closed
    }

    @Test
    fun unityLoadsABannerRewardsOnlyCompletedShowsAndRefusesAFinishingActivity() {
        // All three units belong to source 13, the Unity adapter.
        init("adapters-unity", unit("UnityBanner", 13, "ub", BANNER), unit("UnityInter", 13, "ui", INTERSTITIAL),
            unit("UnityRewarded", 13, "ur", REWARDED))
        val activity = activity()
        val banner = Watched("adapters-unity", BANNER).apply { load() }
        val inter = Watched("adapters-unity", INTERSTITIAL).apply { load() }
        val rewarded = Watched("adapters-unity", REWARDED).apply { load() }
        waitFor { banner.loaded != null && inter.loaded != null && rewarded.loaded != null }
        rewarded.show(activity)
        idle()
        assertEquals(listOf("impression", "reward", "closed"), rewarded.events)

        val ad = inter.loaded as UnityInterstitialAd
        // The show on a finishing activity is refused, and that refusal adds the first event,
        // "failed 0".
        inter.show(activity().apply { finish() })
        // The listener is set again before each callback, so each one reaches inter even if the
        // previous callback cleared it.
        ad.listener = inter
        ad.onUnityAdsShowFailure("ui", UnityAds.UnityAdsShowError.NO_CONNECTION, null)
        ad.listener = inter
        ad.onUnityAdsShowFailure("ui", UnityAds.UnityAdsShowError.INVALID_ARGUMENT, "bad")
        ad.listener = inter
        // A skipped show closes the ad without a reward event.
        ad.onUnityAdsShowComplete("ui", UnityAds.UnityAdsShowCompletionState.SKIPPED)
        assertEquals(listOf("failed 0", "failed 4", "failed 10", "closed"), inter.events)
    }

    @Test
    fun pangleAppOpenLoadsShowsAndReportsItsEvents() {
        // Source 14 is the Pangle adapter, the fourth class passed to init.
        init("adapters-pangle", unit("PangleOpen", 14, "po", APP_OPEN))
        val screen = Watched("adapters-pangle", APP_OPEN).apply { load() }
        waitFor { screen.loaded != null }
        val ad = screen.loaded as PangleAppOpenAd
        screen.show(activity())
        // The click is called directly, so it is recorded before the impression and close, which
        // arrive only when idle runs the queued work.
        ad.onAdClicked()
        idle()
        assertEquals(listOf("click", "impression", "closed"), screen.events)
    }

    @Test
    fun aBlankOguryUnitFailsAndTheNextVerveUnitLoadsWithItsCpm() {
        // Ogury comes first in config order, so the load reaches the Verve unit, with cpm 1.5,
        // only after the Ogury unit fails.
        init("adapters-waterfall", unit("OguryInter", 11, "", INTERSTITIAL), unit("VerveInter", 12, "vi", INTERSTITIAL, cpm = 1.5))
        val screen = Screen("adapters-waterfall", INTERSTITIAL).apply { load() }
        waitFor { backend.count("loaded") == 1 }
        assertTrue(screen.loaded is VerveInterstitialAd)
        assertEquals("VerveInter", screen.content.unit!!.name)
        assertEquals(2, screen.loaded!!.revenuePrecision)
        // The loaded event on the backend carries the configured cpm of the unit that won.
        assertEquals(1.5, backend.events.first { it.getString("event") == "loaded" }.getDouble("cpm"), 0.0)
    }

    @Test
    fun errorMappersGiveTheCoreCodes() {
        // Prints code then message, so a missing message shows as null.
        fun AdError.text() = "$code $message"
        // Some Ogury codes keep the message m and others drop it: 1000 gives "10 m" but 2002 gives
        // "4 null", and an unknown 9999 gives "0 m".
        val ogury = listOf(1000, 2000, 2002, 2101, 2201, 3200, 3201, 3202, 3203, 9999).map { OguryError(it, "m").toMediationError().text() }
        assertEquals(listOf("10 m", "7 m", "4 null", "2 m", "3 null", "8 null", "6 null", "13 null", "12 null", "0 m"), ogury)

        val verve = listOf(HyBidErrorCode.AUCTION_NO_AD, HyBidErrorCode.INVALID_ZONE_ID, HyBidErrorCode.NOT_INITIALISED, HyBidErrorCode.EXPIRED_AD)
            .map { HyBidError(it).toAdError().text() } + IllegalStateException("x").toAdError().text()
        assertEquals(listOf("3 null", "10 INVALID_ZONE_ID", "7 null", "8 null", "0 null"), verve)
    }
}
