/*
 * Robolectric tests that load ads from Prado, Mintegral, PubMatic and ironSource's LevelPlay
 * through one shared `Backend` config, with a test network bidding against them. Each test follows
 * the same path: `init` publishes the networks and units, `Screen`s load per format, and `waitFor`
 * polls until every screen has a loaded ad or an error. The ads are then shown on a Robolectric
 * activity, and `idle` drains the main looper before the impression's `_flags`, the reward count
 * and the cleared `content.ad` are checked. Bit 1 of `_flags` is expected after a show and bit 8
 * after a click.
 */
package com.velvovik.adapters

import android.app.Activity
import android.os.Looper
import android.widget.ImageView
import ads.AdError
import ads.AdSize
import co.galvodex.sdk.PradoError
import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.velvovik.adapters.ironsource.IronSourceAd
import com.velvovik.adapters.ironsource.core.IronSourceBridge
import com.velvovik.adapters.mintegral.MintegralBannerAd
import com.velvovik.adapters.mintegral.MintegralFullScreenAd
import com.velvovik.adapters.prado.PradoBannerAd
import com.velvovik.adapters.prado.PradoErrorMapper
import com.velvovik.adapters.prado.PradoFullScreenAd
import com.velvovik.adapters.pubmatic.PubMaticNativeAd
import com.velvovik.adapters.pubmatic.PubmaticBidAd
import com.velvovik.internal.Backend
import com.velvovik.internal.Screen
import com.velvovik.internal.TestNetwork
import com.velvovik.internal.network
import com.velvovik.internal.unit
import com.velvovik.internal.waitFor
import com.velvovik.sdk.AdFormat.BANNER
import com.velvovik.sdk.AdFormat.INTERSTITIAL
import com.velvovik.sdk.AdFormat.NATIVE
import com.velvovik.sdk.AdFormat.REWARDED
import com.velvovik.sdk.nativead.NativeAdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each test method gets a fresh instance under JUnit, so each test gets its own `Backend` and
 * server.
 */
@RunWith(RobolectricTestRunner::class)
class PradoMintegralPubMaticIronSourceTest {
    /**
     * The backend holds the configs the SDK fetches; every test starts it through `init` and every
     * test stops it in `stop`.
     */
    private val backend = Backend()

    /**
     * Shuts the server down after each test so one test's server is not left running into the next
     * test.
     */
    @After
    fun stop() = backend.server.shutdown()

    /** Loads a config of the five networks (the ironSource one is a Core network; the test one bids the unit's cpm) and the units. */
    private fun init(id: String, vararg units: String) = backend.init(id, listOf(network(40, "Prado", PradoAdapter::class),
        network(41, "Mintegral", MintegralAdapter::class), network(42, "PubMatic", PubMaticAdapter::class),
        network(43, "CoreLevelPlay", IronSourceAdapter::class), network(44, "Test", TestNetwork::class)), *units)

    /**
     * `setup()` takes the activity through create, start and resume, so shown banners and views
     * can be attached to it.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Shows post their callbacks to the main looper, so impression flags and rewards are only set
     * after this runs the pending tasks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun pradoBannerInterstitialAndRewardedLoadAndShowAndErrorsMap() {
        init("prado", unit("Prado", 40, "p1", BANNER, INTERSTITIAL, REWARDED))
        val activity = activity()
        val banner = Screen("prado", BANNER).apply { load() }
        val interstitial = Screen("prado", INTERSTITIAL).apply { load() }
        val rewarded = Screen("prado", REWARDED).apply { load() }
        waitFor { banner.loaded != null && interstitial.loaded != null && rewarded.loaded != null }
        assertTrue(banner.loaded is PradoBannerAd)
        assertTrue(interstitial.loaded is PradoFullScreenAd && rewarded.loaded is PradoFullScreenAd)

        // The impression is taken before `show`, since a shown interstitial leaves `content.ad`
        // null, as the test checks below.
        val bannerImpression = banner.content.contentAd!!
        activity.setContentView(banner.show(activity))
        val interstitialImpression = interstitial.content.contentAd!!
        interstitial.show(activity)
        rewarded.show(activity)
        idle()
        // Bit 1 of `_flags` is the mark the test expects once an impression is shown, masked out
        // so other bits don't matter.
        assertEquals(1, bannerImpression._flags and 1)
        assertEquals(1, interstitialImpression._flags and 1)
        assertNull(interstitial.content.ad)
        assertEquals(1, rewarded.rewards)

        // The SDK's errors map to the core's.
        assertSame(AdError.NO_FILL, PradoErrorMapper.toAdError(PradoError(10404, "")))
        // Code 101 maps to the shared `NO_CONNECTION` instance, checked by identity with
        // `assertSame`.
        assertSame(AdError.NO_CONNECTION, PradoErrorMapper.toAdError(PradoError(101, "")))
        // A code the mapper doesn't match yields a new error with code 0 that keeps the SDK's own
        // message.
        val other = PradoErrorMapper.toAdError(PradoError(7, "Broken"))
        assertEquals(0, other.code)
        assertEquals("Broken", other.message)
    }

    @Test
    fun mintegralBannerBidBeatsALowerBidAndShowsRewardedRewardsAndALostBidSendsItsReason() {
        // The test line `t` bids 0.5 for the banner and `t2` bids its default cpm for the
        // interstitial; Mintegral's `mb` line competes in all three formats.
        init("mintegral", unit("TestBid", 44, "t", BANNER, cpm = 0.5), unit("TestBid", 44, "t2", INTERSTITIAL),
            unit("MintegralBid", 41, "mb", BANNER, INTERSTITIAL, REWARDED))
        val activity = activity()
        val banner = Screen("mintegral", BANNER).apply { load() }
        val rewarded = Screen("mintegral", REWARDED).apply { load() }
        waitFor { banner.loaded != null && rewarded.loaded != null }
        assertTrue(banner.loaded is MintegralBannerAd && rewarded.loaded is MintegralFullScreenAd)
        // After the Mintegral banner wins over 0.5, the last recorded notice is a `BidResponsed`
        // whose bid token is the unit id `mb`.
        assertEquals("mb", (BidResponsed.lastNotice as BidResponsed).bidToken)

        val impression = banner.content.contentAd!!
        activity.setContentView(banner.show(activity))
        rewarded.show(activity)
        idle()
        assertEquals(1, impression._flags and 1)
        assertEquals(1, rewarded.rewards)
        assertNull(rewarded.content.ad)

        // The interstitial's higher bid wins: Mintegral's loss is sent as "price not highest".
        val interstitial = Screen("mintegral", INTERSTITIAL).apply { load() }
        waitFor { interstitial.loaded != null }
        assertSame(BidLossCode.PRICE_NOT_HIGHEST, BidResponsed.lastNotice)
    }

    @Test
    fun pubMaticBidsWinLoadAndShowAndALargerBannerIsRefused() {
        init("pubmatic", unit("PubMaticBid", 42, "pm", BANNER, INTERSTITIAL, REWARDED))
        val activity = activity()
        val interstitial = Screen("pubmatic", INTERSTITIAL).apply { load() }
        val rewarded = Screen("pubmatic", REWARDED).apply { load() }
        val banner = Screen("pubmatic", BANNER).apply { load() }
        waitFor { banner.loaded != null && interstitial.loaded != null && rewarded.loaded != null }
        // Every bid format is expected to give a `PubmaticBidAd` whose `creativeId` is the unit id
        // and whose `revenuePrecision` is 1.
        for (ad in listOf(interstitial.loaded, rewarded.loaded, banner.loaded)) {
            assertTrue(ad is PubmaticBidAd)
            assertEquals("pm", ad!!.creativeId)
            assertEquals(1, ad.revenuePrecision)
        }

        val impression = interstitial.content.contentAd!!
        interstitial.show(activity)
        rewarded.show(activity)
        // Unlike the full-screen formats, the banner's `show` returns the view to attach, here the
        // SDK's `POBBannerView`.
        assertTrue(banner.show(activity) is POBBannerView)
        idle()
        assertEquals(1, impression._flags and 1)
        assertNull(interstitial.content.ad)
        assertEquals(1, rewarded.rewards)

        // The same unit, requested at 300x250 instead of the default size, is expected to end in
        // an error with no ad.
        val large = Screen("pubmatic", BANNER).apply { adSize = AdSize(300, 250) }.apply { load() }
        waitFor { large.error != null }
        assertNull(large.loaded)
    }

    @Test
    fun pubMaticNativeRendersWithTheMediaViewClickable() {
        // The unit type is the plain, non-bid `PubMatic` line, and it serves `NATIVE`.
        init("pubmatic-native", unit("PubMatic", 42, "pn", NATIVE))
        val activity = activity()
        val screen = Screen("pubmatic-native", NATIVE).apply { load() }
        waitFor { screen.loaded != null }
        assertTrue(screen.loaded is PubMaticNativeAd)
        val impression = screen.content.contentAd!!
        val view = screen.show(activity) as NativeAdView
        idle()
        assertEquals(1, impression._flags and 1)

        (view.renderer.container.getChildAt(1) as ImageView).performClick()
        // Clicking the renderer container's child at index 1, the media `ImageView`, is expected
        // to set bit 8.
        assertEquals(8, impression._flags and 8)
    }

    @Test
    fun ironSourceLoadsThroughLevelPlayAndTheBridgeLoadsACoreAd() {
        val id = "ironsource"
        init(id, unit("IronSource", 43, "is1", INTERSTITIAL), unit("Prado", 40, "p1", INTERSTITIAL))
        val activity = activity()
        val screen = Screen(id, INTERSTITIAL).apply { load() }
        waitFor { screen.loaded != null }
        val ad = screen.loaded as IronSourceAd
        // The expected cpm 1.0 is compared with a tolerance, because it is a double.
        assertEquals(1.0, ad.costPerMille, 1e-9)
        assertEquals(1, ad.revenuePrecision)
        assertEquals("is1", ad.creativeId)
        val impression = screen.content.contentAd!!
        // The impression records `is` as its mediation, which marks it as served through
        // LevelPlay.
        assertEquals("is", impression.mediation)
        screen.show(activity)
        idle()
        assertEquals(1, impression._flags and 1)

        // LevelPlay calls the bridge for a Core line of its waterfall while a screen loads; the core skips Core networks,
        // and an unknown unit and a line without the app id get no fill.
        val results = ArrayList<Any>()
        val listener = object : AdapterAdListener {
            override fun onAdLoadSuccess() {
                results.add("loaded")
            }

            override fun onAdLoadFailed(type: AdapterErrorType, code: Int, message: String) {
                results.add(type)
            }
        }
        // Starts a load without waiting on it, so the bridge calls below arrive while a screen is
        // loading.
        Screen(id, INTERSTITIAL).load()
        // The three calls are an unknown unit, `is1` without `appId`, and `is1` with the app id;
        // the results are expected in this order.
        for (data in listOf("unknown" to mapOf("instanceName" to "0"), "is1" to mapOf("instanceName" to "0"), "is1" to mapOf("instanceName" to "0.5", "appId" to id))) {
            IronSourceBridge().loadAd(AdData(mapOf("adUnitId" to data.first), data.second), listener)
        }
        waitFor { results.size == 3 }
        assertEquals(listOf(AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, "loaded"), results)
    }
}
