/*
 * Robolectric tests of the mediation core, run against two `TestNetwork` sources: 32 (order 0,
 * `IRLD_ON_SHOW`) and 30 (order 7), with claim rate 0.8 and an ignore list holding order 7. They
 * cover how a config is read or fails, the one-at-a-time load queue, and showing ads and reporting
 * them through `ContentAd`. They also cover the revenue rules (scaling, clamping, drops,
 * write-back), the case-insensitive parameter store, and the choice of the direct app-open
 * adapter. Last come retries of HTTP reports while online, offline and down, and reading gzip
 * bodies. Backend event counts are read only once `idle` shows no HTTP call in flight.
 */
package com.velvovik.internal

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import ads.AdNetwork
import com.velvovik.internal.content.ContentAd
import com.velvovik.internal.content.LoadException
import com.velvovik.internal.content.screen.AppOpenScreen
import com.velvovik.internal.http.RetryableHttpRequest
import com.velvovik.internal.http.gzipCompress
import com.velvovik.internal.http.readResponseBody
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.MediationManager
import com.velvovik.internal.mediation.AdSource
import com.velvovik.internal.mediation.MediationInfo
import com.velvovik.internal.mediation.MediationState
import com.velvovik.internal.services.Services
import com.velvovik.mediation.api.AdsLogger
import com.velvovik.mediation.api.ResponseListener
import com.velvovik.mediation.core.BaseAd
import com.velvovik.sdk.AdFormat.APP_OPEN
import com.velvovik.sdk.AdFormat.BANNER
import com.velvovik.sdk.AdFormat.INTERSTITIAL
import com.velvovik.sdk.AdFormat.REWARDED
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class MediationCoreTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = Backend()

    @After
    fun stop() = backend.server.shutdown()

    /**
     * The `extra` text is placed before the claim and params JSON, so callers can add fields such
     * as `url`. With `wait = false` it returns before the config has arrived.
     */
    private fun init(id: String, vararg units: String, extra: String = "", wait: Boolean = true): MainAdAdapter {
        val networks = listOf(network(32, "Monetrix", TestNetwork::class, extra = ""","order":0,"settings":{"IRLD_ON_SHOW":1}"""),
            network(30, "Iron", TestNetwork::class, extra = ""","order":7"""))
        return backend.init(id, networks, *units, extra = """$extra "claim":{"flags":512,"rate":0.8}, "params":{"Ignore_Fresh_IRLD_SC":[7]},""", wait = wait)
    }

    /**
     * True when OkHttp's dispatcher has no running or queued call, so the backend's event counts
     * no longer change.
     */
    private fun idle() = Services.httpClient.dispatcher.runningCallsCount() + Services.httpClient.dispatcher.queuedCallsCount() == 0

    /**
     * A bare `BaseAd` with the given source and cpm, used to drive `ContentAd` directly without
     * loading.
     */
    private fun ad(sourceId: Int, cpm: Double) = object : BaseAd() {}.apply {
        this.sourceId = sourceId
        unitId = "u"
        costPerMille = cpm
    }

    @Test
    fun configIsReadAndAFailingConfigFailsThePendingLoads() {
        val manager = init("config", unit("Inter", 32, "inter", INTERSTITIAL))
        // Managers are kept per id, so a second `initialize` for `config` returns the existing
        // manager and its URL argument goes unused.
        assertSame(manager, MediationManager.getManager("config"))
        assertSame(manager, MediationManager.initialize(app, "config", "unused"))
        assertEquals("Monetrix", AdNetwork.getName(32))
        assertEquals(1, manager.config.units.size)

        // No config is served at `/missing`, so both the loading screen and the queued one must
        // fail with the same `LoadException` instance.
        MediationManager.initialize(app, "missing", backend.url("/missing"))
        val current = Screen("missing", INTERSTITIAL).apply { load() }
        val queued = Screen("missing", BANNER).apply { load() }
        waitFor { current.error != null && queued.error != null }
        assertTrue(current.error is LoadException)
        assertSame(current.error, queued.error)
    }

    @Test
    fun screensLoadOneAfterAnotherAndAStartFailureReachesTheLoader() {
        val manager = init("queue", unit("Inter", 32, "inter", INTERSTITIAL), unit("Banner", 32, "banner", BANNER))
        // `Screen.order` is shared across tests; it is cleared so it lists only this test's loads.
        Screen.order.clear()
        Screen("queue", INTERSTITIAL).load()
        val second = Screen("queue", BANNER).apply { load() }
        // While the interstitial is loading, the banner's request waits in `pendingRequests`.
        assertEquals(listOf(second.content), manager.loadQueue.pendingRequests.toList())
        waitFor { second.loaded != null }
        assertEquals(listOf(INTERSTITIAL, BANNER), Screen.order)

        // `createAdapter` throws at start. The error is checked right after `load`, with no wait,
        // and `currentRequest` must be cleared so the queue is not stuck.
        val broken = object : Screen("queue", REWARDED) {
            override fun createAdapter(config: com.velvovik.internal.main.AdsConfig) = throw IllegalStateException("broken")
        }
        broken.load()
        assertTrue(broken.error is LoadException)
        assertNull(manager.loadQueue.currentRequest)
    }

    @Test
    fun agentsLoadShowAndReportToContentAd() {
        // The screens load straight after initialize, before the config has come.
        init("agents", unit("Inter", 32, "inter", INTERSTITIAL), unit("Banner", 32, "banner", BANNER), unit("Open", 32, "open", APP_OPEN), wait = false)
        // `load` is called twice; the later count of three `load` events for three screens shows
        // that the repeat adds none.
        val interstitial = Screen("agents", INTERSTITIAL).apply { load(); load() }
        val banner = Screen("agents", BANNER).apply { load() }
        val appOpen = AppOpenScreen(app, "agents").apply { load() }
        waitFor { interstitial.loaded != null && banner.loaded != null && appOpen.content.ad != null }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val agent = interstitial.loaded as TestFullscreen
        assertSame(Looper.getMainLooper().thread, interstitial.loadedOn)
        val impression = interstitial.content.contentAd!!
        // 1.6 is 2.0 scaled by the claim rate 0.8, the same scaling `contentAdRevenueRules` shows
        // for a 2.0 ad.
        assertEquals(1.6, impression.getCostPerMille(), 1e-9)
        assertEquals(32, impression.getSourceId())

        // A full-screen `show` returns no view; the banner's `show` returns the agent's own view.
        assertNull(interstitial.show(activity))
        assertSame(activity, agent.shownOn)
        // The expected value is 11: bit 1 for the show, 2 for the revenue update on show (source
        // 32 has `IRLD_ON_SHOW`), and 8 for the click counted below.
        assertEquals(1 or 2 or 8, impression._flags)
        assertNull(interstitial.content.ad)
        assertSame((banner.loaded as TestBanner).view, banner.show(activity))
        // A CPM that the network changes before the impression is a drop.
        val openAd = appOpen.content.ad!!.apply { costPerMille = 0.5 }
        appOpen.show(activity)
        // One revenue event is expected per shown ad (interstitial, banner, app open), and counts
        // are read only once HTTP is idle.
        waitFor { backend.count("revenue") == 3 && idle() }
        assertEquals(1, backend.count("click"))
        // The single `revenue_issue` comes from the app-open ad's drop to 0.5.
        assertEquals(1, backend.count("revenue_issue"))
        assertEquals(3, backend.count("loaded"))
        assertEquals(3, backend.count("load"))
        openAd.destroy()
    }

    @Test
    fun contentAdRevenueRules() {
        val manager = init("revenue", unit("Inter", 32, "inter", INTERSTITIAL))
        val unit = manager.config.units[0]
        // A negative cpm is clamped to 0.
        val negative = ContentAd(ad(32, -1.0), BANNER, "revenue", 0, 0)
        assertEquals(0.0, negative.getCostPerMille(), 0.0)
        val monetrix = ad(32, 1.23456)
        val content = ContentAd(monetrix, BANNER, "revenue", 0, 0)
        // 1.23456 × 0.8 = 0.987648, which the core rounds to three places: 0.988.
        assertEquals(0.988, content.getCostPerMille(), 1e-9)

        // A drop past (1.2 - rate) of the previous CPM is reported with flag 32.
        monetrix.costPerMille = 0.5
        // `updateRevenue` returns true when the cpm changed: 0.5 × 0.8 = 0.4. The drop is 0.588 of
        // 0.988, about 60%, which is past the 40% limit (1.2 − 0.8).
        assertTrue(content.updateRevenue(monetrix, unit))
        assertEquals(0.4, content.getCostPerMille(), 1e-9)
        waitFor { backend.count("revenue_issue") == 1 }
        assertEquals(32, backend.events.first { it.getString("event") == "revenue_issue" }.getInt("flags"))

        // Source 32 has irld_on_show, so its show updates the revenue (flag 2); source 30 has not.
        val shown = ContentAd(ad(32, 1.0), BANNER, "revenue", 0, 0)
        // Source 32 has `IRLD_ON_SHOW`, so `onShown` sets both bit 1 and bit 2.
        shown.onShown(ad(32, 1.0), unit)
        assertEquals(1 or 2, shown._flags)
        val iron = ad(30, 2.0)
        val ignored = ContentAd(iron, BANNER, "revenue", 0, 0)
        ignored.onShown(iron, unit)
        assertEquals(1, ignored._flags)

        // Source 30 has order 7, which is on the ignore list: the old CPM is written back.
        iron.costPerMille = 1.0
        assertTrue(ignored.updateRevenue(iron, unit))
        // The BaseAd's cpm is overwritten with the ContentAd's earlier value, 2.0 × 0.8 = 1.6.
        assertEquals(1.6, iron.costPerMille, 1e-9)
        // A second call finds no change, because the cpm now already matches.
        assertFalse(ignored.updateRevenue(iron, unit))
    }

    @Test
    fun extrasKeepLowerCaseKeysAndGiveSource30ItsLabelPrefix() {
        init("extras")
        // Keys are stored lower-cased and looked up in any case; `"2.7"` read as an int gives 2,
        // and remove returns the stored value.
        val store = AdSource.store(null)
        store.setParameter("Level", "2.7")
        assertEquals(setOf("level"), store.parameterKeys)
        assertEquals(2, store.getIntParameter("LEVEL", -1))
        assertEquals("2.7", store.removeParameter("Level"))
        assertTrue(store.parameterKeys.isEmpty())

        // The expected display name joins source 30's network name `Iron` with `AB`, taken from
        // the label `ab12`.
        val ad = ad(30, 1.0).apply { extras = AdsLogger.createExtras(30, "ab12", "is") }
        val content = ContentAd(ad, BANNER, "extras", 0, 0)
        assertEquals("is", content.mediation)
        assertEquals("ab12", content.unitLabel)
        assertEquals("IronAB", content.getDisplayName())
    }

    @Test
    fun appOpenScreenChoosesTheDirectAdapter() {
        val withUnit = init("direct1", unit("Open", 32, "open", APP_OPEN), extra = """"url":"http://host/path",""")
        // When the config has its own `APP_OPEN` unit, no direct adapter is made.
        assertNull(AppOpenScreen(app, "direct1").createAdapter(withUnit.config))

        val manager = init("direct2", unit("Inter", 32, "inter", INTERSTITIAL), extra = """"url":"http://host/path",""")
        val screen = AppOpenScreen(app, "direct2")
        assertEquals("Direct", screen.createAdapter(manager.config)!!.name)
        assertEquals("http://host/path", screen.content.directUrl)
        // An adapter class name that can't be loaded reports `NOT_LOADED`.
        assertEquals(MediationState.NOT_LOADED, MediationInfo("Test", "1", "missing.Adapter").state(true))
    }

    @Test
    fun retryableRequestRetriesHandsOffWhileOfflineAndGivesUp() {
        // No `backend.init` runs here, so the services that hold the HTTP client are started
        // directly.
        Services.initialize(app)
        val results = CopyOnWriteArrayList<String>()
        val listener = object : ResponseListener {
            override fun onResult(url: String) {
                results.add(url)
            }
        }
        // The first queued reply, 0, is one the request retries after; the second is 200.
        backend.replies["/retry"] = ArrayDeque(listOf(0, 200))
        RetryableHttpRequest(backend.url("/retry"), listener).run()
        waitFor { backend.paths.contains("/retry") && idle() }
        // After 1999 ms of main-looper time only one request has gone out; the retry is expected
        // shortly after, and its 200 reply reaches `onResult`.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999))
        assertEquals(1, backend.paths.count { it == "/retry" })
        waitFor(1) { results.size == 1 }
        assertEquals(2, backend.paths.count { it == "/retry" })

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = connectivity.activeNetworkInfo
        // With no active network the retry is held: even a minute of looper time adds no request.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        backend.replies["/offline"] = ArrayDeque(listOf(0, 200))
        RetryableHttpRequest(backend.url("/offline"), listener).run()
        waitFor { backend.paths.contains("/offline") && idle() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals(1, backend.paths.count { it == "/offline" })
        shadowOf(connectivity).setActiveNetworkInfo(online)
        // Restoring the network and firing `onAvailable` on the registered callbacks releases the
        // held retry.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        waitFor(1000) { results.size == 2 }

        // Five failing replies: the request is expected to stop after five attempts and still
        // report to the listener.
        backend.replies["/down"] = ArrayDeque(List(5) { 0 })
        RetryableHttpRequest(backend.url("/down"), listener).run()
        waitFor(8000) { results.size == 3 }
        assertEquals(5, backend.paths.count { it == "/down" })

        // Only a body with the gzip magic bytes is decompressed.
        fun body(bytes: ByteArray) = Response.Builder().request(Request.Builder().url(backend.url("/")).build())
            .protocol(Protocol.HTTP_1_1).code(200).message("OK").header("content-encoding", "gzip")
            .body(bytes.toResponseBody()).build().readResponseBody()
        // Both responses claim gzip encoding, but only the compressed body is inflated; the plain
        // bytes come back unchanged.
        assertEquals("{}", body(gzipCompress("{}".toByteArray())))
        assertEquals("plain", body("plain".toByteArray()))
    }
}
