package com.velvovik.internal

import android.app.Activity
import ads.AdError
import ads.AdSize
import com.velvovik.adapters.MadexAdapter
import com.velvovik.internal.content.screen.AppOpenScreen
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.MediationManager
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
import dortanex.tech.core.AdManager
import dortanex.tech.core.DortanexCore
import dortanex.tech.core.SdkContextProvider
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
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

/** The direct adapter over the Java DSP part: init, loads and the direct app-open path. */
@RunWith(RobolectricTestRunner::class)
class DspAdapterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = Backend()
    private val defaultProxy = ProxySelector.getDefault()
    private val versions = """{"latestVersion":"1.7.7"}"""

    @Before
    fun setUp() {
        // the system creates the manifest's provider at app start; Robolectric leaves that to tests
        Robolectric.setupContentProvider(SdkContextProvider::class.java)
        // the DSP keeps its initialized keys for the whole run: each test starts without them
        (dsp("initializedKeys") as MutableSet<*>).clear()
        // the adapter's setCustomParams and initialize run on threads of their own, in no set order:
        // the DSP starts out with the endpoint the tests use, so either order reaches this server
        AdManager.getInstance().setCustomParams("PUBLISHER_URL", backend.url("/dsp"))
    }

    @After
    fun stop() {
        backend.server.shutdown()
        ProxySelector.setDefault(defaultProxy)
        SdkSettings.debugMode = false
    }

    private fun dsp(field: String) = AdManager::class.java.getDeclaredField(field).apply { isAccessible = true }.get(AdManager.getInstance())

    private fun configure(id: String, extra: String, vararg formats: AdFormat): MainAdAdapter {
        val units = formats.joinToString { format ->
            """{"name":"${format.name}","source":40,"id":"${format.key}","cpm":[${AdFormat.entries.joinToString { if (it == format) "1" else "-1" }}]}"""
        }
        backend.configs["/$id"] = """{$extra "networks":[{"source":40,"name":"Dsp","adapter":"${MadexAdapter::class.java.name}",
            "settings":{"endpoint":"${backend.url("/dsp")}"}}], "units":[$units]}"""
        val manager = MediationManager.initialize(app, id, backend.url("/$id"))
        waitFor { manager.config.networks.isNotEmpty() }
        return manager
    }

    private fun logged(text: String) = ShadowLog.getLogs().any { it.msg.endsWith(text) }

    private fun loggedStart(text: String) = ShadowLog.getLogs().any { it.msg.startsWith(text) }

    /** Inits a direct-adapter entry as the config builds it; gives "ready" or the AdError. */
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

    @Test
    fun initMapsThePublisherIdRefusesPrivacyAndReportsTheDspResult() {
        Services.initialize(app)
        val manager = MainAdAdapter("init")
        assertEquals(10, (init(manager, "short") as AdError).code)
        manager.privacy = object : ConsentInfo by UnknownConsent {
            override val isUnderAge = true
        }
        assertEquals(2, (init(manager, "") as AdError).code)
        manager.privacy = object : ConsentInfo by UnknownConsent {
            override val ccpaStatus = true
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
        val params = dsp("customParams") as Map<*, *>
        assertEquals("Cabinet", params["CABINET"])
    }

    @Test
    fun smallBannersGoToTheBaseAndLoadsEndInTheDspFailure() {
        SdkSettings.debugMode = true
        backend.configs["/dsp/sdk/versions"] = versions
        configure("loads", "", BANNER, INTERSTITIAL, REWARDED)
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        // the ad host is hidden; its requests go to a closed local port instead
        val closedPort = ServerSocket(0).use { it.localPort }
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(if (uri.host == "127.0.0.1") Proxy.NO_PROXY
            else Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", closedPort)))

            override fun connectFailed(uri: URI, address: java.net.SocketAddress, e: java.io.IOException) {}
        })
        app.applicationInfo.nonLocalizedLabel = "Test app" // the DSP's request carries the app's label
        Robolectric.buildActivity(Activity::class.java).setup()
        val screens = listOf(Screen("loads", BANNER).apply { adSize = AdSize(300, 50) },
            Screen("loads", BANNER), Screen("loads", INTERSTITIAL), Screen("loads", REWARDED))
        screens.forEach { it.load() }
        waitFor { screens.all { it.error != null } }
        // each unit's error, as the core logs it in debug mode: the base's refusal, then the DSP's
        assertTrue(logged("BANNER > BANNER: Not supported by ${MadexAdapter::class.java.simpleName}"))
        for (format in listOf(BANNER, INTERSTITIAL, REWARDED)) {
            // an ad's HTTP client may have been built under another test's proxy: any closed local port
            assertTrue(loggedStart("$format > $format: Failed to connect to /127.0.0.1:"))
        }
        assertTrue(screens.all { it.error === AdError.NO_FILL })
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
        waitFor { (dsp("customParams") as Map<*, *>)["PUBLISHER_URL"] == url }
    }
}
