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
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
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
import dortanex.tech.dsp.presentation.ads.InterstitialAd;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdContent;
import dortanex.tech.dsp.unfiled.AdRequest;
import dortanex.tech.dsp.unfiled.DataCallback;
import dortanex.tech.dsp.unfiled.UnfiledAdListener;
import dortanex.tech.unfiled.AdException;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdSdkJobsTest.RecordingWebView.class)
public class AdSdkJobsTest {
    /** Keeps the JavaScript bridges the SDK installs, so a test can call them as the page would. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<AdJsBridge> bridges = new ArrayList<>();

        @Implementation
        @Override
        protected void addJavascriptInterface(Object object, String name) {
            super.addJavascriptInterface(object, name);
            bridges.add((AdJsBridge) object);
        }
    }

    private final BlockingQueue<Object> calls = new LinkedBlockingQueue<>();
    private final MockWebServer server = new MockWebServer();
    private final ProxySelector defaultProxySelector = ProxySelector.getDefault();

    @Before
    public void setUp() {
        // the system creates the manifest's provider at app start; Robolectric leaves that to tests
        Robolectric.setupContentProvider(SdkContextProvider.class);
        // an app has a label; the request carries it
        RuntimeEnvironment.getApplication().getApplicationInfo().nonLocalizedLabel = "Test app";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        ProxySelector.setDefault(defaultProxySelector);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    /** A listener of the given type that queues each call's name, or its AdException. */
    @SuppressWarnings("unchecked")
    static <T> T recorder(Class<T> type, BlockingQueue<Object> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(args != null && args[0] instanceof AdException ? args[0] : method.getName());
            return null;
        });
    }

    /** Runs main-looper work until the condition holds; the facade and OkHttp work off it. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The facade runs each call on its own thread; waits until they are done. */
    static void awaitFacade() throws InterruptedException {
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("dortanex.tech.thread")));
    }

    private Object initialize(String key) throws InterruptedException {
        DortanexCore.initialize(key, recorder(InitializationListener.class, calls));
        return calls.poll(10, TimeUnit.SECONDS);
    }

    private void usePublisherServer() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        DortanexCore.setCustomParams("PUBLISHER_URL", "http://127.0.0.1:" + server.getPort());
        awaitFacade();
    }

    private void serveVersions(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    /** HTTPS on 127.0.0.1 (the ad client speaks TLS only), trusted through the default trust store. */
    static String startHttpsServer(MockWebServer server) throws Exception {
        char[] password = "password".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(AdSdkJobsTest.class.getResourceAsStream("/localhost.p12"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server.useHttps(tls.getSocketFactory(), false);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("javax.net.ssl.trustStore", AdSdkJobsTest.class.getResource("/localhost.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "password");
        return "https://127.0.0.1:" + server.getPort() + "/ad";
    }

    private static String creative(String extra) {
        return "{\"requestId\":\"r1\",\"sessionId\":\"s1\",\"adId\":\"a1\",\"adm\":\"<p>ad</p>\","
                + "\"width\":320,\"height\":50,\"viewTrackers\":\"https://t/v\",\"clickTrackers\":\"https://t/c\"" + extra + "}";
    }

    @Test
    public void initializeReportsTheVersionCheck() throws Exception {
        DortanexCore.setCustomParams("PUBLISHER_URL", null);
        awaitFacade();
        assertEquals(10, ((AdException) initialize("k")).getCode());

        usePublisherServer();
        serveVersions("{\"deprecatedVersion\":\"1.5.0\",\"latestVersion\":\"1.8.0\"}");
        assertEquals("onInitializeSuccess", initialize("ok-key"));
        assertTrue(DortanexCore.isInitialized("ok-key"));
        assertEquals("/sdk/versions", server.takeRequest().getPath());

        serveVersions("{\"error\":\"Unknown key\"}");
        AdException error = (AdException) initialize("bad-key");
        assertEquals(2, error.getCode());
        assertEquals("Unknown key", error.getMessage());
        serveVersions("{\"deprecatedVersion\":\"1.7.7\",\"latestVersion\":\"1.8.0\"}");
        assertEquals(10, ((AdException) initialize("old-key")).getCode());
        assertFalse(DortanexCore.isInitialized("old-key"));

        server.shutdown();
        assertEquals(10, ((AdException) initialize("k")).getCode());
    }

    @Test
    public void fetchAdParsesTheContentOrReportsAnError() throws Exception {
        String url = startHttpsServer(server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd ad = new InterstitialAd(new AdConfig(), activity);
        DataCallback<AdContent> callback = new DataCallback<AdContent>() {
            @Override
            public void onData(AdContent data) {
                calls.add(data);
            }

            @Override
            public void onError(Throwable error) {
                calls.add(error);
            }
        };
        server.enqueue(new MockResponse().setBody(creative("")));
        ad.fetchAd(new Request.Builder().url(url).build(), callback);
        assertEquals("<p>ad</p>", ((AdContent) calls.poll(10, TimeUnit.SECONDS)).getAdMarkup());

        server.enqueue(new MockResponse().setBody("{\"adm\":"));
        ad.fetchAd(new Request.Builder().url(url).build(), callback);
        assertTrue(calls.poll(10, TimeUnit.SECONDS) instanceof Throwable);
    }

    @Test
    public void multiCreativeAdLoadsOnceTheLastCreativeHasCome() throws Exception {
        String url = startHttpsServer(server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd ad = new InterstitialAd(new AdConfig(), activity) {
            @Override
            public Request createRequest(Activity activity, AdRequest input) {
                return super.createRequest(activity, input).newBuilder().url(url).build();
            }
        };
        ad.setListener(recorder(UnfiledAdListener.class, calls));
        server.enqueue(new MockResponse().setBody(creative(",\"creativeCount\":2")));
        server.enqueue(new MockResponse().setBody(creative("")));
        server.enqueue(new MockResponse().setBody(creative("")));
        RecordingWebView.bridges.clear();

        ad.fetchAd(activity);
        idleUntil(() -> RecordingWebView.bridges.size() == 1);
        RecordingWebView.bridges.get(0).reportLoad(); // the primary announces two more creatives
        idleUntil(() -> RecordingWebView.bridges.size() == 3);
        RecordingWebView.bridges.get(1).reportLoad();
        assertTrue(calls.isEmpty());
        RecordingWebView.bridges.get(2).reportLoad();
        assertEquals("onAdLoaded", calls.poll(10, TimeUnit.SECONDS));
        assertTrue(calls.isEmpty());
        assertTrue(ad.canShowAd());
        assertEquals(3, ad.creteValidCreatives().size());
        server.takeRequest();
        String followUp = server.takeRequest().getBody().readUtf8();
        assertTrue(followUp, followUp.contains("\"randomRequestId\":\"s1\"") && followUp.contains("\"adId\":\"a1\""));
    }

    @Test
    public void facadeLoadRunsTheStepsAndEndsInTheLoadFailure() throws Exception {
        usePublisherServer();
        serveVersions("{\"latestVersion\":\"1.7.7\"}");
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // the ad host is hidden; requests go to a closed local port instead
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<java.net.Proxy> select(java.net.URI uri) {
                return List.of(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException e) {
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerListener listener = recorder(BannerListener.class, calls);
        String appKey = "publisher";
        String unit = "unit";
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

        idleUntil(() -> DortanexCore.isAdLoading(DortanexCore.BANNER, unit));
        assertTrue(DortanexCore.isInitialized(appKey));
        assertFalse(DortanexCore.canLoadAd(DortanexCore.BANNER, unit));

        idleUntil(() -> !calls.isEmpty());
        assertEquals("onAdLoadFailed", calls.poll());
        assertFalse(DortanexCore.isAdLoading(DortanexCore.BANNER, unit));
        assertFalse(DortanexCore.isAdLoaded(DortanexCore.BANNER, unit));
        assertTrue(DortanexCore.canLoadAd(DortanexCore.BANNER, unit));
    }
}
