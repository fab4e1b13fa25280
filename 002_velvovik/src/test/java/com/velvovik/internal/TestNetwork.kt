/*
 * Test fixtures for the mediation library under Robolectric. A fake network whose agents load at
 * once, a Screen that records how loads end, and JSON builders for config units and networks feed
 * a MockWebServer backend, which serves gzipped configs and keeps the gzipped events that are
 * posted back. Backend.init serves a config, starts MediationManager against the server's URL and
 * uses waitFor to drain the main looper until the config's events URL is set. Every Screen appends
 * its format to one shared order list as it loads.
 */
package com.velvovik.internal

import android.app.Activity
import android.os.Looper
import android.view.View
import ads.AdError
import ads.AdSize
import com.velvovik.internal.content.screen.AdScreen
import com.velvovik.internal.http.gzipCompress
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.MediationManager
import com.velvovik.mediation.AdAgent
import com.velvovik.mediation.FullscreenAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.NetworkAdapter
import com.velvovik.mediation.NetworkInfo
import com.velvovik.mediation.ViewAgent
import com.velvovik.mediation.core.AdInfo
import com.velvovik.mediation.core.AdHandler
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BaseAd
import com.velvovik.mediation.core.BidResultHandler
import com.velvovik.mediation.core.BidWinRequest
import com.velvovik.mediation.core.BiddingRequest
import com.velvovik.sdk.AdFormat
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import kotlin.reflect.KClass

/** A library caller's network, as the config names it: one agent family per format; it bids the unit's cpm and answers its init on a thread of its own. */
class TestNetwork : NetworkAdapter() {
    /**
     * Success is reported from a new thread, not the main looper, so library init completion is
     * exercised off the main thread.
     */
    override fun initialize() = Thread { initRequest.onSuccess() }.start()

    /**
     * The returned object is both the bid handler and the ad; a win completes the win request, and
     * a loss is ignored.
     */
    override fun fetchAdBid(request: AdRequest): AdHandler = object : BaseAd(), BidResultHandler, AdHandler {
        override val bidResponse = "test"

        override fun onWin(request: BidWinRequest, price: Double, currencyType: Int) = request.complete()

        override fun onLoss(reason: Int, price: Double, currencyType: Int) {}
    }.apply {
        // Cost is set before publishing so the published bid carries the request's cpm; the cast
        // throws ClassCastException for a request that is not a BiddingRequest.
        costPerMille = request.cpm
        (request as BiddingRequest).publishBid(this)
    }

    override fun createInterstitial(info: MediationInfo): FullscreenAgent = TestFullscreen(info.identifier)

    override fun createBanner(info: MediationInfo, adSize: AdSize): ViewAgent = TestBanner(info.identifier)

    override fun createFullscreenAgent(info: NetworkInfo): AdAgent = TestAppOpen()
}

class TestFullscreen(id: String) : FullscreenAgent(id) {
    var shownOn: Activity? = null

    override fun onPrepare() = onLoadSuccess()

    /**
     * Records the activity, then reports shown, impression, two clicks in a row and hidden, all
     * synchronously inside onShow.
     */
    override fun onShow(activity: Activity) {
        shownOn = activity
        notifyShown()
        notifyImpression()
        notifyClicked()
        notifyClicked()
        notifyHidden()
    }
}

class TestBanner(id: String) : ViewAgent(id) {
    /**
     * The view is built once, from the agent's context, when the agent is constructed.
     */
    override val view = View(context)

    override fun onPrepare() = onLoadSuccess()
}

/** AdAgent reports its load through the request it is handed. */
class TestAppOpen : AdAgent() {
    /**
     * Set only in onLoadRequest, so onPrepared before any load request throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var request: AdRequest

    override fun getUnitIdRaw() = "open"

    override fun onLoadRequest(request: AdRequest) {
        this.request = request
        super.onLoadRequest(request)
    }

    override fun onPrepared() {
        // The agent is marked active before the load is reported through the stored request.
        setActive(true)
        request.onAdLoaded(this)
    }

    override fun onShowScreen(activity: Activity) {
        // Throws NullPointerException if no listener is attached when the screen is shown.
        getListener()!!.onAdImpression(this)
    }
}

open class Screen(casId: String, format: AdFormat) : AdScreen(RuntimeEnvironment.getApplication(), casId, format) {
    var loaded: AdInfo? = null
    var error: AdError? = null
    var rewards = 0
    /**
     * The thread that delivered onAdLoaded, for checks on which thread callbacks arrive.
     */
    var loadedOn: Thread? = null

    override fun onAdRewarded(ad: AdInfo) {
        super.onAdRewarded(ad)
        rewards++
    }

    override fun onAdLoaded(ad: AdInfo) {
        super.onAdLoaded(ad)
        loaded = ad
        loadedOn = Thread.currentThread()
        order.add(format)
    }

    override fun onAdLoadFailed(error: AdError) {
        super.onAdLoadFailed(error)
        this.error = error
    }

    companion object {
        /**
         * Shared by every Screen and never cleared here, so it holds load order across all
         * instances.
         */
        val order = ArrayList<AdFormat>()
    }
}

/** A config unit with the cpm on the given formats and -1 on the others. */
fun unit(name: String, source: Int, id: String, vararg formats: AdFormat, cpm: Double = 2.0) =
    """{"name":"$name","source":$source,"id":"$id","cpm":[${AdFormat.entries.joinToString { if (it in formats) "$cpm" else "-1" }}]}"""

/** A config network that the adapter class serves. */
fun network(source: Int, name: String, adapter: KClass<*>, key: String = "key", extra: String = "") =
    """{"source":$source,"name":"$name","adapter":"${adapter.java.name}","app_key":"$key"$extra}"""

/** MockWebServer on 127.0.0.1: serves the configs the tests write and keeps the posted events. */
class Backend {
    val server = MockWebServer()
    /**
     * Keyed by request path, such as "/app" for init("app", ...).
     */
    val configs = HashMap<String, String>()
    /**
     * Per-path queue of status codes, one taken per config request; an empty or missing queue
     * yields 404.
     */
    val replies = HashMap<String, ArrayDeque<Int>>()
    /**
     * Copy-on-write lists because the dispatcher adds from server threads while tests read.
     */
    val paths = CopyOnWriteArrayList<String>()
    val events = CopyOnWriteArrayList<JSONObject>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path!!
                paths.add(path)
                if (path == "/events") {
                    // Each event body is gunzipped and parsed as one JSON object.
                    events.add(JSONObject(String(GZIPInputStream(request.body.inputStream()).readBytes())))
                    return MockResponse()
                }
                // Reply 0 drops the connection; other replies close it, so none is reused.
                val code = replies[path]?.removeFirstOrNull() ?: 404
                // Unconfigured paths get the queued code; e.g. a queue of [500, 0] gives 500, then
                // a dropped connection, then 404. With a config present, the code is consumed but
                // ignored.
                val config = configs[path] ?: return MockResponse().setResponseCode(code).setBody("{}").setHeader("Connection", "close")
                    .apply { if (code == 0) socketPolicy = SocketPolicy.DISCONNECT_AFTER_REQUEST }
                return MockResponse().setHeader("Content-Encoding", "gzip").setBody(Buffer().write(gzipCompress(config.toByteArray())))
            }
        }
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    fun url(path: String) = server.url(path).toString()

    /** Serves a config of the networks and units and initializes its manager; waits for the config unless told not to. */
    fun init(id: String, networks: List<String>, vararg units: String, extra: String = "", wait: Boolean = true): MainAdAdapter {
        // extra is inserted raw before "networks", so a non-empty extra must end with a comma; the
        // list's toString yields a JSON array of the network strings.
        configs["/$id"] = """{"events":"${url("/events")}",$extra "networks":$networks,"units":[${units.joinToString()}]}"""
        val manager = MediationManager.initialize(RuntimeEnvironment.getApplication(), id, url("/$id"))
        // A non-null events URL means the served config was applied; with wait false the condition
        // holds at once.
        waitFor { !wait || manager.config.events != null }
        return manager
    }

    fun count(event: String) = events.count { it.getString("event") == event }
}

/** Drains the main looper, advancing its clock by stepMs each turn, until the condition holds. */
fun waitFor(stepMs: Long = 0, condition: () -> Boolean) {
    // A ten-second wall-clock limit; past it, check throws IllegalStateException("Timed out").
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        Thread.sleep(5)
        // Runs main-looper tasks due within stepMs of looper time; with stepMs 0, only tasks
        // already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
    }
}
