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
import com.mbridge.msdk.mbbid.common.BidResponsedEx
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.unity3d.mediation.LevelPlayAdInfo
import com.velvovik.adapters.ironsource.IronSourceAd
import com.velvovik.adapters.ironsource.core.IronSourceAdapterRegistry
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
import com.velvovik.internal.content.ContentRequest
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.MediationManager
import com.velvovik.internal.mediation.MediationLoad
import com.velvovik.internal.services.Services
import com.velvovik.internal.waitFor
import com.velvovik.mediation.MediationUnit
import com.velvovik.mediation.core.AdData2
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.BidResultHandler
import com.velvovik.mediation.core.BidWinRequest
import com.velvovik.mediation.core.BiddingRequest
import com.velvovik.sdk.AdFormat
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A line's request whose results the test reads; bid stands for the response of a won bid. */
class Probe(load: MediationLoad, unit: MediationUnit, bid: String?) :
    ContentRequest(load, unit, 0), BiddingRequest, BidWinRequest {
    var loaded: AdData2? = null
    var error: AdError? = null
    var handler: BidResultHandler? = null
    val parameters = HashMap<String, Any?>()
    var completed = false

    init {
        this.bid = bid
    }

    override fun onAdLoaded(ad: AdData2) {
        loaded = ad
    }

    override fun onAdLoadFailed(error: AdError) {
        this.error = error
    }

    override fun publishBid(handler: BidResultHandler) {
        this.handler = handler
    }

    override fun setParameter(name: String, value: Any?) {
        parameters[name] = value
    }

    override fun getParameter(name: String) = parameters[name]

    override fun complete() {
        completed = true
    }
}

@RunWith(RobolectricTestRunner::class)
class PradoMintegralPubMaticIronSourceTest {
    private val backend = Backend()

    @After
    fun stop() = backend.server.shutdown()

    private fun unit(name: String, source: Int, id: String, vararg formats: AdFormat) =
        """{"name":"$name","source":$source,"id":"$id","cpm":[${AdFormat.entries.joinToString { if (it in formats) "1.5" else "-1" }}]}"""

    private fun network(source: Int, name: String, adapter: Class<*>) =
        """{"source":$source,"name":"$name","adapter":"${adapter.name}","app_key":"key"}"""

    /** Loads a config of the four networks (the ironSource one is a Core network) and the units. */
    private fun init(id: String, vararg units: String): MainAdAdapter {
        backend.configs["/$id"] = """{"networks":[${network(40, "Prado", PradoAdapter::class.java)},
            ${network(41, "Mintegral", MintegralAdapter::class.java)}, ${network(42, "PubMatic", PubMaticAdapter::class.java)},
            ${network(43, "CoreLevelPlay", IronSourceAdapter::class.java)}, ${network(44, "Test", TestNetwork::class.java)}], "units":[${units.joinToString()}]}"""
        val manager = MediationManager.initialize(RuntimeEnvironment.getApplication(), id, backend.url("/$id"))
        waitFor { manager.config.units.isNotEmpty() }
        return manager
    }

    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun probe(manager: MainAdAdapter, format: AdFormat, unit: Int = 0, size: AdSize = AdSize.DEFAULT, bid: String? = null) =
        Probe(MediationLoad(manager, format, size, Services.currentActivity(), Screen(manager.casId, format), "Test"), manager.config.units[unit], bid)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun pradoBannerInterstitialAndRewardedLoadAndShow() {
        val manager = init("prado", unit("Prado", 40, "p1", BANNER, INTERSTITIAL, REWARDED))
        val activity = activity()
        val banner = Screen("prado", BANNER).apply { load() }
        val interstitial = Screen("prado", INTERSTITIAL).apply { load() }
        val rewarded = Screen("prado", REWARDED).apply { load() }
        waitFor { banner.loaded != null && interstitial.loaded != null && rewarded.loaded != null }
        assertTrue(banner.loaded is PradoBannerAd)
        assertTrue(interstitial.loaded is PradoFullScreenAd && rewarded.loaded is PradoFullScreenAd)

        val bannerImpression = banner.content.contentAd!!
        activity.setContentView(banner.show(activity))
        val interstitialImpression = interstitial.content.contentAd!!
        interstitial.show(activity)
        rewarded.show(activity)
        idle()
        assertEquals(1, bannerImpression._flags and 1)
        assertEquals(1, interstitialImpression._flags and 1)
        assertNull(interstitial.content.ad)
        assertEquals(1, rewarded.rewards)

        // With a won bid's response the banner loads that bid.
        val withBid = probe(manager, BANNER, bid = "token")
        PradoAdapter().loadAd(withBid as BannerRequest)
        idle()
        assertTrue(withBid.loaded is PradoBannerAd)
    }

    @Test
    fun pradoShowFailureBeforeTheLoadFailsTheRequestAndErrorsMap() {
        val manager = init("prado-rules", unit("Prado", 40, "p1", BANNER))
        val request = probe(manager, BANNER)
        PradoBannerAd(request, activity()).onAdFailedToShow(PradoError(1000, "Not initialized"))
        idle()
        assertSame(AdError.NOT_INITIALIZED, request.error)
        assertNull(request.loaded)

        assertSame(AdError.NO_FILL, PradoErrorMapper.toAdError(PradoError(10404, "")))
        assertSame(AdError.NO_CONNECTION, PradoErrorMapper.toAdError(PradoError(101, "")))
        val other = PradoErrorMapper.toAdError(PradoError(7, "Broken"))
        assertEquals(0, other.code)
        assertEquals("Broken", other.message)
    }

    @Test
    fun mintegralBannerBidBeatsALowerBidAndShowsAndRewardedRewards() {
        init("mintegral", unit("TestBid", 44, "t", BANNER), unit("MintegralBid", 41, "mb", BANNER, REWARDED))
        val activity = activity()
        val banner = Screen("mintegral", BANNER).apply { load() }
        val rewarded = Screen("mintegral", REWARDED).apply { load() }
        waitFor { banner.loaded != null && rewarded.loaded != null }
        assertTrue(banner.loaded is MintegralBannerAd && rewarded.loaded is MintegralFullScreenAd)
        assertEquals("mb", (BidResponsed.lastNotice as BidResponsed).bidToken)

        val impression = banner.content.contentAd!!
        activity.setContentView(banner.show(activity))
        rewarded.show(activity)
        idle()
        assertEquals(1, impression._flags and 1)
        assertEquals(1, rewarded.rewards)
        assertNull(rewarded.content.ad)
    }

    @Test
    fun mintegralLossesSendTheirReasonAndABadPriceBidsZero() {
        val manager = init("mintegral-rules", unit("MintegralBid", 41, "mb", BANNER))
        val bid = MintegralAdapter().fetchAdBid(probe(manager, BANNER)) as BidResultHandler
        idle()
        bid.onLoss(2, 2.0, 0)
        assertSame(BidLossCode.WIN_BUT_NOT_SHOW, BidResponsed.lastNotice)
        assertNull(bid.bidResponse)

        // A price that does not parse gives CPM 0; reason 1 is "price not highest".
        val badPrice = MintegralAdapter().fetchAdBid(probe(manager, BANNER)) as BidResultHandler
        (badPrice as BidListennning).onSuccessed(BidResponsedEx("abc", "token", "creative"))
        assertEquals(0.0, (badPrice as AdData2).costPerMille, 0.0)
        badPrice.onLoss(1, 2.0, 0)
        assertSame(BidLossCode.PRICE_NOT_HIGHEST, BidResponsed.lastNotice)
        idle()
    }

    @Test
    fun pubMaticBidsWinLoadAndShow() {
        init("pubmatic", unit("PubMaticBid", 42, "pm", BANNER, INTERSTITIAL, REWARDED))
        val activity = activity()
        val interstitial = Screen("pubmatic", INTERSTITIAL).apply { load() }
        val rewarded = Screen("pubmatic", REWARDED).apply { load() }
        val banner = Screen("pubmatic", BANNER).apply { load() }
        waitFor { banner.loaded != null && interstitial.loaded != null && rewarded.loaded != null }
        for (ad in listOf(interstitial.loaded, rewarded.loaded, banner.loaded)) {
            assertTrue(ad is PubmaticBidAd)
            assertEquals("pm", ad!!.creativeId)
            assertEquals(1, ad.revenuePrecision)
        }

        val impression = interstitial.content.contentAd!!
        interstitial.show(activity)
        rewarded.show(activity)
        assertTrue(banner.show(activity) is POBBannerView)
        idle()
        assertEquals(1, impression._flags and 1)
        assertNull(interstitial.content.ad)
        assertEquals(1, rewarded.rewards)
    }

    @Test
    fun pubMaticRejectsALargerBannerAndALostBidCannotLoad() {
        val manager = init("pubmatic-rules", unit("PubMaticBid", 42, "pm", BANNER, INTERSTITIAL))
        val small = probe(manager, BANNER, size = AdSize(300, 250))
        val banner = PubMaticAdapter().fetchAdBid(small) as BidResultHandler
        idle()
        banner.onWin(small, 1.0, 0)
        idle()
        assertEquals(10, small.error!!.code)

        val request = probe(manager, INTERSTITIAL)
        val lost = PubMaticAdapter().fetchAdBid(request) as BidResultHandler
        idle()
        lost.onLoss(1, 2.0, 0)
        lost.onWin(request, 1.0, 0)
        idle()
        assertEquals("Bid not found for load content", request.error!!.message)
        assertNull(request.loaded)
    }

    @Test
    fun pubMaticNativeRendersWithTheMediaViewClickable() {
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
        assertEquals(8, impression._flags and 8)
    }

    @Test
    fun ironSourceLoadsThroughLevelPlayAndTheBridgeLoadsACoreAd() {
        val id = "ironsource"
        val manager = init(id, unit("IronSource", 43, "is1", INTERSTITIAL), unit("Prado", 40, "p1", INTERSTITIAL))
        val activity = activity()
        val screen = Screen(id, INTERSTITIAL).apply { load() }
        waitFor { screen.loaded != null }
        val ad = screen.loaded as IronSourceAd
        assertEquals(1.0, ad.costPerMille, 1e-9)
        assertEquals(1, ad.revenuePrecision)
        assertEquals("is1", ad.creativeId)
        val impression = screen.content.contentAd!!
        assertEquals("is", impression.mediation)
        screen.show(activity)
        idle()
        assertEquals(1, impression._flags and 1)

        // LevelPlay calls the bridge for a Core line of its waterfall; the core skips Core networks.
        val results = ArrayList<Any>()
        val listener = object : AdapterAdListener {
            override fun onAdLoadSuccess() {
                results.add("loaded")
            }

            override fun onAdLoadFailed(type: AdapterErrorType, code: Int, message: String) {
                results.add(type)
            }
        }
        val request = probe(manager, INTERSTITIAL)
        IronSourceAdapterRegistry.registerAdapter(request)
        IronSourceBridge().loadAd(AdData(mapOf("adUnitId" to "is1"), mapOf("instanceName" to "0.5", "appId" to id)), listener)
        waitFor { results.isNotEmpty() }
        assertEquals(listOf<Any>("loaded"), results)
        // Another line won with encrypted revenue: the line's floor stands in for it.
        val levelPlayAd = object : BaseAd() {}
        assertNull(IronSourceAdapterRegistry.applyAdInfo(levelPlayAd, request, LevelPlayAdInfo("other", "0.5", "x", "c", 0.0, "RATE")))
        assertEquals(0.5, levelPlayAd.costPerMille, 0.0)
        assertEquals(2, levelPlayAd.revenuePrecision)

        // A line of an unknown unit, then one without the app id: each answers no-fill.
        for (unit in listOf("unknown", "is1")) IronSourceBridge().loadAd(AdData(mapOf("adUnitId" to unit), mapOf("instanceName" to "0")), listener)
        assertEquals(listOf("loaded", AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL), results)
    }
}
