package dortanex.tech.core;

import static dortanex.tech.core.AdSdkJobsTest.awaitFacade;
import static dortanex.tech.core.AdSdkJobsTest.idleUntil;
import static dortanex.tech.core.AdSdkJobsTest.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSslErrorHandler;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.ads.AdJsBridge;
import dortanex.tech.dsp.presentation.ads.BannerAd;
import dortanex.tech.dsp.presentation.ads.BaseAd;
import dortanex.tech.dsp.presentation.ads.InterstitialAd;
import dortanex.tech.dsp.presentation.ads.RewardedAd;
import dortanex.tech.dsp.presentation.views.DortanexBannerView;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdRequest;
import dortanex.tech.dsp.unfiled.AdState;
import dortanex.tech.dsp.unfiled.SslPinningWebViewClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import util.CertificateUtils;

/** The banner, info sheet, full-screen, pinning and destroy jobs, on ads loaded from a local HTTPS ad server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdSdkJobsTest.RecordingWebView.class, qualifiers = "w800dp-h1200dp")
public class AdScreenJobsTest {
    private static final List<AdJsBridge> bridges = AdSdkJobsTest.RecordingWebView.bridges;
    private final BlockingQueue<Object> calls = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> tracked = new LinkedBlockingQueue<>();
    private final MockWebServer server = new MockWebServer();
    private volatile String creative;
    private String adUrl;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(SdkContextProvider.class);
        RuntimeEnvironment.getApplication().getApplicationInfo().nonLocalizedLabel = "Test app";
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getMethod().equals("GET")) { // a tracker
                    tracked.add(request.getPath());
                    return new MockResponse();
                }
                return new MockResponse().setBody(creative);
            }
        });
        adUrl = AdSdkJobsTest.startHttpsServer(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DortanexCore.setBannerListener(recorder(BannerListener.class, calls));
        DortanexCore.setInterstitialListener(recorder(InterstitialListener.class, calls));
        DortanexCore.setRewardedListener(recorder(RewardedListener.class, calls));
        awaitFacade();
        bridges.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    private void assertCalls(String... names) throws InterruptedException {
        for (String name : names) {
            idleUntil(() -> !calls.isEmpty());
            assertEquals(name, calls.poll());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ad server's answer: a creative with (pages - 1) more to come, trackers on the local server. */
    private void serve(int pages, String extra) {
        String base = adUrl.replace("/ad", "");
        creative = "{\"requestId\":\"r1\",\"sessionId\":\"s1\",\"adId\":\"a1\",\"adm\":\"<p>ad</p>\",\"width\":320,"
                + "\"height\":50,\"creativeCount\":" + (pages - 1) + ",\"viewTrackers\":\"" + base + "/view\","
                + "\"clickTrackers\":\"" + base + "/click\"" + extra + "}";
    }

    private Request local(Request request) {
        return request.newBuilder().url(adUrl).build();
    }

    private BannerAd banner(AdConfig config, BannerSettings settings) {
        BannerAd ad = new BannerAd(config, activity) {
            @Override
            public Request createRequest(Activity activity, AdRequest input) {
                return local(super.createRequest(activity, input));
            }
        };
        ad.setBannerSettings(settings);
        return ad;
    }

    private InterstitialAd interstitial(AdConfig config) {
        return new InterstitialAd(config, activity) {
            @Override
            public Request createRequest(Activity activity, AdRequest input) {
                return local(super.createRequest(activity, input));
            }
        };
    }

    private RewardedAd rewarded(AdConfig config) {
        return new RewardedAd(config, activity) {
            @Override
            public Request createRequest(Activity activity, AdRequest input) {
                return local(super.createRequest(activity, input));
            }
        };
    }

    /**
     * Puts the ad in the manager under the key (its ads are built with the hidden ad host, which a
     * test cannot reach) and loads it through DortanexCore; each page reports its load as its JS would.
     */
    @SuppressWarnings("unchecked")
    private <T extends BaseAd> T load(String key, T ad, int pages) throws Exception {
        Field ads = AdManager.class.getDeclaredField("ads");
        ads.setAccessible(true);
        ((Map<String, BaseAd>) ads.get(AdManager.getInstance())).put(ad.getAdType() + "/" + key, ad);
        int first = bridges.size();
        DortanexCore.loadAd(activity, ad.getAdType(), key);
        for (int i = first; i < first + pages; i++) {
            int count = i + 1;
            idleUntil(() -> bridges.size() == count);
            bridges.get(i).reportLoad();
        }
        assertCalls("onAdLoaded");
        return ad;
    }

    private void show(int adType, String key) throws InterruptedException {
        DortanexCore.showAd(activity, adType, key);
        awaitFacade();
        idle();
    }

    private static boolean click(WebView page) {
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://advertiser.example/");
    }

    @Test
    public void bannerShowsTracksClicksRefreshesClosesAndDetaches() throws Exception {
        serve(1, "");
        BannerAd ad = load("banner", banner(new AdConfig(), BannerSettings.builder()
                .setShowCloseButton(true).setRefreshIntervalSeconds(10).build()), 1);
        show(DortanexCore.BANNER, "banner");
        DortanexBannerView view = ad.getBannerView();
        assertSame(activity.findViewById(android.R.id.content), view.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        assertCalls("onAdShown", "onImpression");
        assertEquals("/view", tracked.poll(10, TimeUnit.SECONDS));

        ViewGroup frame = view.findViewById(R.id.container);
        WebView page = (WebView) frame.getChildAt(0);
        assertTrue(click(page));
        assertCalls("onAdClicked");
        assertEquals("/click", tracked.poll(10, TimeUnit.SECONDS));
        assertEquals("https://advertiser.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the refresh interval
        idleUntil(() -> bridges.size() == 2);
        bridges.get(1).reportLoad();
        idle();
        assertNotSame(page, frame.getChildAt(0));
        assertEquals("/view", tracked.poll(10, TimeUnit.SECONDS));

        view.findViewById(R.id.action_btn).performClick();
        idle();
        assertCalls("onAdClosed");
        ((ViewGroup) view.getParent()).removeView(view);
        idle();
        assertCalls("onBannerDestroy");
        assertNull(ad.getBannerView());
    }

    @Test
    public void bannerViewScalesBetween75And200PercentAroundItsGravity() throws Exception {
        serve(1, "");
        BannerAd ad = load("scaled", banner(new AdConfig(), BannerSettings.builder().build()), 1);
        BannerView banner = DortanexCore.getBannerView("scaled");
        assertSame(ad.getBannerView(), banner.getChildAt(0));
        activity.addContentView(banner, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        idle();
        banner.setScalePercent(300);
        banner.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(2f, banner.getScaleX(), 0.001f);
        assertEquals(banner.getWidth() / 2f, banner.getPivotX(), 0.001f);
        assertEquals(banner.getHeight(), banner.getPivotY(), 0.001f);
        banner.setScalePercent(10);
        banner.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(0.75f, banner.getScaleY(), 0.001f);
    }

    @Test
    public void infoButtonOpensTheSheetInTheConfigLocale() throws Exception {
        serve(1, "");
        AdConfig config = new AdConfig();
        config.locale = "en";
        config.publisherUrl = "https://publisher.example/";
        BannerAd ad = load("info", banner(config, BannerSettings.builder().build()), 1);
        show(DortanexCore.BANNER, "info");
        View infoButton = ad.getBannerView().findViewById(R.id.info_button);
        String[][] texts = {{"About the advertiser", "This is an advertisement."}, {"О рекламодателе", "Это реклама."}};
        for (String[] text : texts) {
            infoButton.performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            assertEquals(text[1], ((TextView) sheet.findViewById(R.id.textView1)).getText().toString());
            ListView list = sheet.findViewById(R.id.listView1);
            Button item = (Button) list.getAdapter().getView(0, null, list);
            assertEquals(text[0], item.getText().toString());
            item.performClick();
            assertEquals(config.publisherUrl, shadowOf(activity).getNextStartedActivity().getDataString());
            config.locale = "de";
        }
    }

    @Test
    public void interstitialScreenRunsItsPagesAndReportsClickAndClose() throws Exception {
        serve(2, ",\"durationMillis\":2000,\"pageDurationMillis\":1000");
        AdConfig config = new AdConfig();
        config.cabinetName = "Cabinet";
        config.isDebugMode = true;
        load("interstitial", interstitial(config), 2);
        show(DortanexCore.INTERSTITIAL, "interstitial");
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        assertCalls("onAdShown");
        assertEquals("/view", tracked.poll(10, TimeUnit.SECONDS));
        ViewPager2 pager = screen.findViewById(R.id.drum);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(2, screen.getProgressBars().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(50, screen.getProgressBars().get(0).getProgress(), 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.action_button).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, pager.getCurrentItem());

        TextView informer = screen.findViewById(R.id.infromer_text);
        assertEquals("Ad by Cabinet", informer.getText().toString());
        assertEquals(View.INVISIBLE, informer.getVisibility());
        screen.findViewById(R.id.informer_button).performClick();
        assertEquals(View.VISIBLE, informer.getVisibility());

        screen.findViewById(R.id.debug_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        ((ShadowPopupMenu) Shadow.extract(menu)).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals("<p>ad</p>", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(screen.isFinishing());
        assertTrue(click(screen.getCurrentWebView()));
        assertCalls("onAdClicked");
        assertEquals("/click", tracked.poll(10, TimeUnit.SECONDS));
        screen.findViewById(R.id.action_btn).performClick();
        assertCalls("onAdClosed");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rewardedScreenReportsTheVideoCountsPagesAndOffersTheExitDialog() throws Exception {
        serve(2, ",\"pageDurationMillis\":1000,\"video\":true");
        load("rewarded", rewarded(new AdConfig()), 2);
        show(DortanexCore.REWARDED, "rewarded");
        RewardedAdActivity screen = Robolectric.buildActivity(RewardedAdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        assertCalls("onAdShown");
        TextView counter = screen.findViewById(R.id.drum_counter_layout).findViewById(R.id.action_btn);
        assertEquals("1/2", counter.getText().toString());
        bridges.get(0).reportVideoStarted();
        idle();
        assertCalls("onVideoStarted");
        screen.findViewById(R.id.sound_button).performClick();
        assertEquals(0f, screen.volume, 0f);

        bridges.get(0).reportComplete();
        idle();
        assertEquals("2/2", counter.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        WebView page = screen.getCurrentWebView();
        screen.findViewById(R.id.action_button).findViewById(R.id.action_btn).performClick();
        assertEquals("javascript:pauseVideo();", shadowOf(page).getLastLoadedUrl());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("javascript:resumeVideo();", shadowOf(page).getLastLoadedUrl());

        bridges.get(1).reportComplete();
        idle();
        assertCalls("onVideoCompleted", "onAdClosed");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sslPinningProceedsOnlyForCertificatesOfTheShippedCa() throws Exception {
        KeyStore other = KeyStore.getInstance("PKCS12");
        other.load(getClass().getResourceAsStream("/localhost.p12"), "password".toCharArray());
        X509Certificate[] certificates = {
                (X509Certificate) CertificateUtils.loadKeyStore(activity).getCertificate("ca"),
                (X509Certificate) other.getCertificate("localhost")};
        WebView page = new WebView(activity);
        for (X509Certificate certificate : certificates) {
            SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
            new SslPinningWebViewClient().onReceivedSslError(page, handler,
                    new SslError(SslError.SSL_UNTRUSTED, new SslCertificate(certificate)));
            ShadowSslErrorHandler shadow = Shadow.extract(handler);
            assertEquals(certificate == certificates[0], shadow.wasProceedCalled());
            assertEquals(certificate != certificates[0], shadow.wasCancelCalled());
        }
    }

    @Test
    public void destroyAdReturnsTheAdToNotLoadedSoThatItLoadsAgain() throws Exception {
        serve(1, "");
        InterstitialAd first = load("first", interstitial(new AdConfig()), 1);
        InterstitialAd second = load("second", interstitial(new AdConfig()), 1);
        DortanexCore.destroyAd(DortanexCore.INTERSTITIAL, "first");
        awaitFacade();
        assertEquals(AdState.NOT_LOADED, first.getState());
        assertTrue(DortanexCore.isAdLoaded(DortanexCore.INTERSTITIAL, "second"));
        DortanexCore.destroyAd(DortanexCore.INTERSTITIAL);
        awaitFacade();
        assertEquals(AdState.NOT_LOADED, second.getState());
        assertFalse(DortanexCore.isAdLoaded(DortanexCore.INTERSTITIAL, "second"));
        load("second", second, 1);
        assertTrue(DortanexCore.isAdLoaded(DortanexCore.INTERSTITIAL, "second"));
    }
}
