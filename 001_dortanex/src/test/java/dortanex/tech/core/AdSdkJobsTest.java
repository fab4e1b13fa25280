/*
 * Provides the shared Robolectric harness for the SDK facade and tests initialization,
 * multi-creative loading and the banner flow. A WebView shadow records each JavaScript bridge so a
 * test can act as the page's script. A proxy recorder turns listener calls into a queue that next
 * and idleUntil drain while running the main looper. startApp resets per-test app state,
 * usePublisherServer and startHttpsServer point the facade at local MockWebServer instances, and
 * awaitFacade waits out the facade's threads between steps. AdScreenJobsTest reuses these helpers.
 */
package dortanex.tech.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import dortanex.tech.dsp.presentation.ads.AdJsBridge;
import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.unfiled.AdException;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdSdkJobsTest.RecordingWebView.class)
public class AdSdkJobsTest {
    /** Keeps the JavaScript bridges the SDK installs, so a test can call them as the page would. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it outlives each shadow; indexes follow the order pages install bridges, and
         * startApp clears it so index 0 is each test's first page.
         */
        public static final List<AdJsBridge> bridges = new ArrayList<>();

        @Implementation
        @Override
        protected void addJavascriptInterface(Object object, String name) {
            super.addJavascriptInterface(object, name);
            // The cast assumes every object added as a JavaScript interface is an AdJsBridge; any
            // other type throws ClassCastException here.
            bridges.add((AdJsBridge) object);
        }
    }

    /**
     * Answer used wherever initialization should succeed; initializeReportsTheVersionCheck expects
     * a deprecatedVersion of this same value to fail with code 10.
     */
    static final String VERSIONS = "{\"latestVersion\":\"1.7.7\"}";
    private static final List<AdJsBridge> bridges = RecordingWebView.bridges;
    private final BlockingQueue<Object> calls = new LinkedBlockingQueue<>();
    private final MockWebServer publisher = new MockWebServer();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        startApp();
    }

    /** What an app's start gives the SDK; a test starts without the bridges of earlier ones. */
    static void startApp() {
        // the system creates the manifest's provider at app start; Robolectric leaves that to tests
        Robolectric.setupContentProvider(SdkContextProvider.class);
        // an app has a label; the request carries it
        RuntimeEnvironment.getApplication().getApplicationInfo().nonLocalizedLabel = "Test app";
        // The same setup AdvertiserIdDataTest uses to get empty advertiser ID data.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Cleared so no bridge from an earlier test shifts the indexes a test reads.
        bridges.clear();
    }

    @After
    public void tearDown() throws Exception {
        publisher.shutdown();
        server.shutdown();
    }

    /** A listener of the given type that queues each call's name, or its AdException, and a load failure's request info. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, BlockingQueue<Object> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // onInitializeFailed(error) queues the AdException itself and onInitializeSuccess(),
            // with null args, queues its name; a call whose first argument is not an AdException
            // queues the name too.
            calls.add(args != null && args[0] instanceof AdException ? args[0] : method.getName());
            // A two-argument call whose second argument is a RequestInfo also queues that info
            // right after, read with a second next.
            if (args != null && args.length == 2 && args[1] instanceof RequestInfo) calls.add(args[1]);
            return null;
        });
    }

    /** Runs main-looper work until the condition holds; the facade and OkHttp work off it. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds with a 10 ms sleep each, about 5 s plus idled work; the sleep gives
        // OkHttp and facade threads time to post results.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails with an AssertionError instead of hanging when the condition never holds.
        assertTrue(done.getAsBoolean());
    }

    /** The facade runs each call on its own thread; waits until they are done. */
    public static void awaitFacade() throws InterruptedException {
        // Checks thread names on each snapshot of live threads; a facade thread that never ends
        // fails the test once idleUntil gives up.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("dortanex.tech.thread")));
    }

    /** Waits for the next listener call. */
    static Object next(BlockingQueue<Object> calls) throws InterruptedException {
        idleUntil(() -> !calls.isEmpty());
        // Non-null because idleUntil saw the queue non-empty and each queue has a single reader.
        return calls.poll();
    }

    static Object initialize(String key) throws InterruptedException {
        BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        DortanexCore.initialize(key, recorder(InitializationListener.class, result));
        // Null after 10 s without any listener call, which the callers' assertions then report.
        return result.poll(10, TimeUnit.SECONDS);
    }

    /** PUBLISHER_URL at a plain local server answering the version check with the JSON given. */
    static void usePublisherServer(MockWebServer publisher, String versions) throws Exception {
        // Port 0 lets the system pick a free port, read back with getPort.
        publisher.start(InetAddress.getByName("127.0.0.1"), 0);
        // One queued response answers one version check; tests enqueue more before each later
        // initialize.
        publisher.enqueue(new MockResponse().setBody(versions));
        DortanexCore.setCustomParams("PUBLISHER_URL", "http://127.0.0.1:" + publisher.getPort());
        awaitFacade();
    }

    /**
     * HTTPS on 127.0.0.1 (the ad client speaks TLS only), trusted through the trust store that the build sets;
     * AD_SERVER_URL points the ad requests at it.
     */
    public static String startHttpsServer(MockWebServer server) throws Exception {
        char[] password = "password".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(AdSdkJobsTest.class.getResourceAsStream("/localhost.p12"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given; null trust managers and random source take the JDK
        // defaults.
        tls.init(keys.getKeyManagers(), null, null);
        server.useHttps(tls.getSocketFactory(), false);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // No trailing slash; AdScreenJobsTest appends paths such as /view to it.
        String url = "https://127.0.0.1:" + server.getPort();
        DortanexCore.setCustomParams("AD_SERVER_URL", url);
        awaitFacade();
        return url;
    }

    private static MockResponse creative(String extra) {
        // extra goes just before the closing brace, so it must begin with a comma, as in
        // ,"creativeCount":2.
        return new MockResponse().setBody("{\"requestId\":\"r1\",\"sessionId\":\"s1\",\"adId\":\"a1\",\"adm\":\"<p>ad</p>\","
                + "\"width\":320,\"height\":50,\"viewTrackers\":\"https://t/v\",\"clickTrackers\":\"https://t/c\"" + extra + "}");
    }

    @Test
    public void initializeReportsTheVersionCheck() throws Exception {
        // An empty PUBLISHER_URL is expected to fail with code 10, the same code as the stopped
        // server at the end.
        DortanexCore.setCustomParams("PUBLISHER_URL", "");
        awaitFacade();
        assertEquals(10, ((AdException) initialize("k")).getCode());

        usePublisherServer(publisher, "{\"deprecatedVersion\":\"1.5.0\",\"latestVersion\":\"1.8.0\"}");
        assertEquals("onInitializeSuccess", initialize("ok-key"));
        assertTrue(DortanexCore.isInitialized("ok-key"));
        // takeRequest returns the earliest recorded request, the version check.
        assertEquals("/sdk/versions", publisher.takeRequest().getPath());

        publisher.enqueue(new MockResponse().setBody("{\"error\":\"Unknown key\"}"));
        AdException error = (AdException) initialize("bad-key");
        // An error field in the answer is expected as code 2, with its text as the message.
        assertEquals(2, error.getCode());
        assertEquals("Unknown key", error.getMessage());
        publisher.enqueue(new MockResponse().setBody("{\"deprecatedVersion\":\"1.7.7\",\"latestVersion\":\"1.8.0\"}"));
        assertEquals(10, ((AdException) initialize("old-key")).getCode());
        // A failed initialize leaves that key uninitialized.
        assertFalse(DortanexCore.isInitialized("old-key"));

        publisher.shutdown();
        assertEquals(10, ((AdException) initialize("k")).getCode());
    }

    @Test
    public void multiCreativeAdLoadsOnceTheLastCreativeHasComeAndFailsWithAnyCreative() throws Exception {
        usePublisherServer(publisher, VERSIONS);
        assertEquals("onInitializeSuccess", initialize("app"));
        startHttpsServer(server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DortanexCore.setInterstitialListener(recorder(InterstitialListener.class, calls));
        // Three answers in order: the primary announces two follow-ups, and each follow-up gets a
        // plain creative.
        server.enqueue(creative(",\"creativeCount\":2"));
        server.enqueue(creative(""));
        server.enqueue(creative(""));

        DortanexCore.loadAd(activity, DortanexCore.INTERSTITIAL, "drum");
        idleUntil(() -> bridges.size() == 1);
        bridges.get(0).reportLoad(); // the primary announces two more creatives
        // Reporting the primary's load sets off both follow-up requests, each installing its own
        // bridge, so the count reaches 3.
        idleUntil(() -> bridges.size() == 3);
        bridges.get(1).reportLoad();
        // No onAdLoaded while one follow-up is still unreported.
        assertTrue(calls.isEmpty());
        bridges.get(2).reportLoad();
        assertEquals("onAdLoaded", next(calls));
        assertTrue(calls.isEmpty());
        assertTrue(DortanexCore.isAdLoaded(DortanexCore.INTERSTITIAL, "drum"));
        // The primary goes to /ad; the next recorded request is the first follow-up.
        assertEquals("/ad", server.takeRequest().getPath());
        String followUp = server.takeRequest().getBody().readUtf8();
        // A follow-up carries the primary's sessionId s1 as randomRequestId, along with its adId
        // a1.
        assertTrue(followUp, followUp.contains("\"randomRequestId\":\"s1\"") && followUp.contains("\"adId\":\"a1\""));

        // a failed primary fails the load, and so does a failed follow-up
        server.enqueue(new MockResponse().setResponseCode(500));
        // A 500 on the primary fails at once and creates no page, so the bridge count stays 3.
        DortanexCore.loadAd(activity, DortanexCore.INTERSTITIAL, "failing");
        assertEquals("onAdLoadFailed", next(calls));
        server.enqueue(creative(",\"creativeCount\":1"));
        server.enqueue(new MockResponse().setResponseCode(500));
        DortanexCore.loadAd(activity, DortanexCore.INTERSTITIAL, "failing");
        // Index 3 is this primary's page, the fourth bridge in the test.
        idleUntil(() -> bridges.size() == 4);
        bridges.get(3).reportLoad();
        assertEquals("onAdLoadFailed", next(calls));
        // The failure's RequestInfo follows the name in the queue and keeps the primary's session.
        assertEquals("s1", ((RequestInfo) next(calls)).getRandomRequestId());
        // After a failed load the key can be loaded again.
        assertTrue(DortanexCore.canLoadAd(DortanexCore.INTERSTITIAL, "failing"));
    }

    @Test
    public void facadeLoadRunsTheStepsAndShowsTheBanner() throws Exception {
        usePublisherServer(publisher, VERSIONS);
        startHttpsServer(server);
        server.enqueue(creative(""));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerListener listener = recorder(BannerListener.class, calls);
        String appKey = "publisher";
        String unit = "unit";
        // Even before initialize, a unit that was never loaded counts as loadable.
        assertTrue(DortanexCore.canLoadAd(DortanexCore.BANNER, unit));

        // the README's example, as written there
        DortanexCore.setBannerListener(listener);
        DortanexCore.initialize(appKey, new InitializationListener() {
            @Override
            public void onInitializeSuccess() {
                DortanexCore.loadAd(activity, DortanexCore.BANNER, unit);
            }

            @Override
            public void onInitializeFailed(AdException error) {
            }
        });

        idleUntil(() -> bridges.size() == 1);
        assertTrue(DortanexCore.isInitialized(appKey));
        // Between the request and the page's load report, the unit counts as loading and cannot be
        // loaded again.
        assertTrue(DortanexCore.isAdLoading(DortanexCore.BANNER, unit));
        assertFalse(DortanexCore.canLoadAd(DortanexCore.BANNER, unit));
        bridges.get(0).reportLoad(); // the page's script reports its load
        assertEquals("onAdLoaded", next(calls));
        DortanexCore.showAd(activity, DortanexCore.BANNER, unit);
        assertEquals("onAdShown", next(calls));
    }
}
