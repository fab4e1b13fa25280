package com.velvovik.internal

import android.app.Activity
import ads.AdError
import ads.AdSize
import com.velvovik.adapters.MadexAdapter
import com.velvovik.internal.content.screen.AppOpenScreen
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.UnknownConsent
import com.velvovik.internal.mediation.MediationAdapter
import com.velvovik.internal.mediation.MediationInfo
import com.velvovik.internal.services.Services
import com.velvovik.mediation.ConsentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.AdFormat.BANNER
import com.velvovik.sdk.AdFormat.INTERSTITIAL
import com.velvovik.sdk.AdFormat.REWARDED
import config.SdkSettings
import dortanex.tech.core.AdSdkJobsTest
import dortanex.tech.core.AdSdkJobsTest.RecordingWebView.bridges
import dortanex.tech.core.DortanexCore
import dortanex.tech.core.SdkContextProvider
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CopyOnWriteArrayList

/** The direct adapter over the Java DSP part: init, loads and the direct app-open path. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AdSdkJobsTest.RecordingWebView::class])
class DspAdapterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = Backend()
    private val adServer = MockWebServer()
    private val versions = """{"latestVersion":"1.7.7"}"""

    @Before
    fun setUp() {
        // the system creates the manifest's provider at app start; Robolectric leaves that to tests
        Robolectric.setupContentProvider(SdkContextProvider::class.java)
        // the adapter's setCustomParams and initialize run on threads of their own, in no set order:
        // the DSP starts out with the endpoint the tests use, so either order reaches this server
        DortanexCore.setCustomParams("PUBLISHER_URL", backend.url("/dsp"))
        AdSdkJobsTest.awaitFacade()
    }

    @After
    fun stop() {
        backend.server.shutdown()
        adServer.shutdown()
        SdkSettings.debugMode = false
    }

    private fun configure(id: String, extra: String, vararg formats: AdFormat) = backend.init(id,
        listOf(network(40, "Dsp", MadexAdapter::class, extra = ""","settings":{"endpoint":"${backend.url("/dsp")}"}""")),
        *formats.map { unit(it.name, 40, it.key, it, cpm = 1.0) }.toTypedArray(), extra = extra)

    private fun logged(text: String) = ShadowLog.getLogs().any { it.msg.endsWith(text) }

    /** Inits a direct-adapter entry as the config builds it; gives "ready" (on the main thread) or the AdError. */
    private fun init(manager: MainAdAdapter, appId: String): Any {
        val entry = MediationAdapter(MediationInfo.instance, "Dsp").apply {
            this.manager = manager
            this.appId = appId
            setParameter("endpoint", backend.url("/dsp"))
            setParameter("cabinet", "Cabinet")
        }
        val results = CopyOnWriteArrayList<Any>()
        entry.whenReady({ results.add(if (app.mainLooper.isCurrentThread) "ready" else "off main") }, { results.add(it) })
        waitFor { results.isNotEmpty() }
        return results[0]
    }

    /** A DSP that holds a key skips the adapter's init, so this test runs in a sandbox of its own, where the DSP starts without keys. */
    @Test
    @Config(instrumentedPackages = ["dortanex.tech.core"])
    fun initMapsThePublisherIdRefusesPrivacyAndReportsTheDspResult() {
        Services.initialize(app)
        val manager = MainAdAdapter("init")
        assertEquals(10, (init(manager, "short") as AdError).code)
        manager.privacy = object : ConsentInfo by UnknownConsent {
            override val isUnderAge = true
        }
        assertEquals(2, (init(manager, "") as AdError).code)

        manager.privacy = UnknownConsent
        backend.configs["/dsp/sdk/versions"] = """{"error":"Unknown key"}"""
        val refused = init(manager, "") as AdError
        assertEquals(2, refused.code)
        assertEquals("Unknown key", refused.message)
        backend.configs["/dsp/sdk/versions"] = versions
        assertEquals("ready", init(manager, ""))
        assertTrue(DortanexCore.isInitialized("00000000-0000-0000-0000-000000000000"))
    }

    @Test
    fun smallBannersGoToTheBaseAndLoadsReachTheDspAds() {
        SdkSettings.debugMode = true
        backend.configs["/dsp/sdk/versions"] = versions
        configure("loads", "", BANNER, INTERSTITIAL, REWARDED)
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        AdSdkJobsTest.startHttpsServer(adServer)
        repeat(3) { adServer.enqueue(MockResponse().setBody("""{"adm":"<p>ad</p>"}""")) }
        app.applicationInfo.nonLocalizedLabel = "Test app" // the DSP's request carries the app's label
        Robolectric.buildActivity(Activity::class.java).setup()
        bridges.clear()
        val screens = listOf(Screen("loads", BANNER).apply { adSize = AdSize(300, 50) },
            Screen("loads", BANNER), Screen("loads", INTERSTITIAL), Screen("loads", REWARDED))
        screens.forEach { it.load() }
        var reported = 0
        waitFor {
            // each page reports its load, as its script would
            while (reported < bridges.size) bridges[reported++].reportLoad()
            screens[0].error != null && screens.drop(1).all { it.loaded != null }
        }
        // the small banner's error, as the core logs it in debug mode: the base's refusal
        assertTrue(logged("BANNER > BANNER: Not supported by ${MadexAdapter::class.java.simpleName}"))
    }

    @Test
    fun appOpenWithoutItsUnitLoadsThroughTheDirectEntry() {
        SdkSettings.debugMode = true
        val url = backend.url("/direct")
        backend.configs["/dsp/sdk/versions"] = versions
        backend.configs["/direct/sdk/versions"] = versions
        configure("direct", """"url":"$url",""", INTERSTITIAL)
        val screen = AppOpenScreen(app, "direct")
        screen.load()
        waitFor { logged("APP_OPEN > Direct: Not supported by ${MadexAdapter::class.java.simpleName}") }
        assertEquals(url, screen.content.directUrl)
    }
}
