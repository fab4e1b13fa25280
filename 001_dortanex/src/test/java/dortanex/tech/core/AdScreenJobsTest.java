/*
 * Drives the screens DortanexCore builds for loaded ads under Robolectric, on an 800 by 1200 dp
 * configuration: the banner view, the info sheet, and the interstitial and rewarded activities. It
 * also covers the SSL pinning client and destroyAd. setUp reuses AdSdkJobsTest's harness. It
 * starts the app, answers ad POSTs from an HTTPS MockWebServer with the current creative JSON,
 * records tracker GETs, points the publisher URL at a second server and initializes. Each test
 * sets the creative with serve, loads with load, which reports each page's load on its recorded
 * bridge, and shows with show. Listener calls are then checked in order from the calls queue.
 */
package dortanex.tech.core;

import static dortanex.tech.core.AdSdkJobsTest.awaitFacade;
import static dortanex.tech.core.AdSdkJobsTest.idleUntil;
import static dortanex.tech.core.AdSdkJobsTest.next;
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

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSslErrorHandler;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.ads.AdJsBridge;
import dortanex.tech.dsp.unfiled.SslPinningWebViewClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import util.CertificateUtils;

/** The banner, info sheet, full-screen, pinning and destroy jobs, on ads DortanexCore loads from a local HTTPS server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdSdkJobsTest.RecordingWebView.class, qualifiers = "w800dp-h1200dp")
public class AdScreenJobsTest {
    /**
     * Same static list the WebView shadow fills, so indexes count every page created since
     * startApp, banner refreshes included.
     */
    private static final List<AdJsBridge> bridges = AdSdkJobsTest.RecordingWebView.bridges;
    private final BlockingQueue<Object> calls = new LinkedBlockingQueue<>();
    /**
     * Filled on the server's thread, so tests read it with a timed poll.
     */
    private final BlockingQueue<String> tracked = new LinkedBlockingQueue<>();
    private final MockWebServer publisher = new MockWebServer();
    private final MockWebServer server = new MockWebServer();
    /**
     * volatile because the dispatcher reads it on MockWebServer's thread while the test thread
     * sets it in serve.
     */
    private volatile String creative;
    private String adUrl;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Runs first so bridges are cleared and the provider exists before any facade call.
        AdSdkJobsTest.startApp();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Trackers arrive as GETs; keeping their paths lets tests assert /view and /click.
                if (request.getMethod().equals("GET")) { // a tracker
                    tracked.add(request.getPath());
                    return new MockResponse();
                }
                // Every other request, the primary ad request and each follow-up alike, gets the
                // same current creative body.
                return new MockResponse().setBody(creative);
            }
        });
        // Sets AD_SERVER_URL to this server; the returned base URL is reused for the tracker links
        // in serve.
        adUrl = AdSdkJobsTest.startHttpsServer(server);
        AdSdkJobsTest.usePublisherServer(publisher, AdSdkJobsTest.VERSIONS);
        assertEquals("onInitializeSuccess", AdSdkJobsTest.initialize("app"));
        // A plain activity that hosts banners and starts the ad screens.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DortanexCore.setBannerListener(recorder(BannerListener.class, calls));
        DortanexCore.setInterstitialListener(recorder(InterstitialListener.class, calls));
        DortanexCore.setRewardedListener(recorder(RewardedListener.class, calls));
        // Waits for any facade work started by the calls above before a test begins.
        awaitFacade();
    }

    @After
    public void tearDown() throws Exception {
        publisher.shutdown();
        server.shutdown();
    }

    private void assertCalls(String... names) throws InterruptedException {
        // Each name must be the next queued call, in order; a call that never comes fails inside
        // idleUntil after its wait.
        for (String name : names) {
            assertEquals(name, next(calls));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ad server's answer: a creative with (pages - 1) more to come, trackers on the local server. */
    private void serve(int pages, String extra) {
        // creativeCount is pages - 1, so serve(3, ...) asks for a primary plus two follow-ups;
        // extra goes just before the closing brace and must begin with a comma.
        creative = "{\"requestId\":\"r1\",\"sessionId\":\"s1\",\"adId\":\"a1\",\"adm\":\"<p>ad</p>\",\"width\":320,"
                + "\"height\":50,\"creativeCount\":" + (pages - 1) + ",\"viewTrackers\":\"" + adUrl + "/view\","
                + "\"clickTrackers\":\"" + adUrl + "/click\"" + extra + "}";
    }

    /** Loads through DortanexCore; each page reports its load as its script would. */
    private void load(int adType, String key, int pages) throws Exception {
        // Starting from the current size skips bridges of earlier loads: a load after one banner
        // has first = 1 and reports bridges[1].
        int first = bridges.size();
        DortanexCore.loadAd(activity, adType, key);
        for (int i = first; i < first + pages; i++) {
            int index = i;
            // Follow-up pages are requested only after the previous page reports, so each wait is
            // for the page the last report brought on.
            idleUntil(() -> bridges.size() > index);
            bridges.get(i).reportLoad();
        }
        // onAdLoaded is expected only after the last page has reported.
        assertCalls("onAdLoaded");
    }

    private void show(int adType, String key) throws InterruptedException {
        DortanexCore.showAd(activity, adType, key);
        // Waits for the facade thread, then idles the main looper so the view or activity start it
        // posts takes effect.
        awaitFacade();
        idle();
    }

    private static boolean click(WebView page) {
        // Calls the installed client as a tap on a link would; true means the client handled the
        // navigation instead of letting the WebView load it.
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://advertiser.example/");
    }

    @Test
    public void bannerShowsTracksClicksRefreshesClosesAndDetaches() throws Exception {
        serve(1, "");
        // Close button and a 10 s refresh; the last line of the test puts the defaults back.
        DortanexCore.setBannerCustomSettings(BannerSettings.builder().setShowCloseButton(true).setRefreshIntervalSeconds(10).build());
        awaitFacade();
        load(DortanexCore.BANNER, "bottom", 1);
        show(DortanexCore.BANNER, "bottom");
        // The shown banner is the first child of the activity's content frame.
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        // Shown comes before impression, and the impression is followed by a request to the view
        // tracker.
        assertCalls("onAdShown", "onImpression");
        assertEquals("/view", tracked.poll(10, TimeUnit.SECONDS));

        ViewGroup frame = view.findViewById(R.id.container);
        WebView page = (WebView) frame.getChildAt(0);
        Object shown = shadowOf(page).getLastLoadDataWithBaseURL();
        // Hiding the banner blanks its WebView; showing it again loads the creative anew, giving a
        // new loadDataWithBaseURL record.
        view.setVisibility(View.GONE);
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        view.setVisibility(View.VISIBLE);
        assertNotSame(shown, shadowOf(page).getLastLoadDataWithBaseURL());
        assertTrue(click(page));
        assertCalls("onAdClicked");
        assertEquals("/click", tracked.poll(10, TimeUnit.SECONDS));
        // The click opens the link in a new activity rather than in the ad's WebView.
        assertEquals("https://advertiser.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the refresh interval
        // After 10 s the refresh requests a new ad, whose page is the second bridge.
        idleUntil(() -> bridges.size() == 2);
        bridges.get(1).reportLoad();
        idle();
        // The refreshed page replaces the old WebView in the container and sends another view
        // tracker request.
        assertNotSame(page, frame.getChildAt(0));
        assertEquals("/view", tracked.poll(10, TimeUnit.SECONDS));

        // action_btn is the close button that setShowCloseButton enabled.
        view.findViewById(R.id.action_btn).performClick();
        idle();
        assertCalls("onAdClosed");
        ((ViewGroup) view.getParent()).removeView(view);
        idle();
        assertCalls("onBannerDestroy");
        assertNull(DortanexCore.getBannerView("bottom"));
        // Back to builder defaults, so later tests get no close button or refresh.
        DortanexCore.setBannerCustomSettings(BannerSettings.builder().build());
    }

    @Test
    public void bannerViewScalesBetween75And200PercentAroundItsGravity() throws Exception {
        serve(1, "");
        load(DortanexCore.BANNER, "scaled", 1);
        BannerView banner = DortanexCore.getBannerView("scaled");
        // Repeated lookups for one key return the same instance.
        assertSame(banner, DortanexCore.getBannerView("scaled"));
        activity.addContentView(banner, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        idle();
        // 300 is held to the 200 % ceiling, a scale of 2.
        banner.setScalePercent(300);
        // The scale is applied in a pre-draw pass, so the test dispatches one by hand.
        banner.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(2f, banner.getScaleX(), 0.001f);
        // Pivot at bottom center, the point the bottom and center-horizontal gravity anchors.
        assertEquals(banner.getWidth() / 2f, banner.getPivotX(), 0.001f);
        assertEquals(banner.getHeight(), banner.getPivotY(), 0.001f);
        // 10 is raised to the 75 % floor.
        banner.setScalePercent(10);
        banner.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(0.75f, banner.getScaleY(), 0.001f);
    }

    @Test
    public void infoButtonOpensTheSheetInTheConfigLocale() throws Exception {
        serve(1, "");
        // Each row holds the LOCALE value, the expected first list item and the expected sheet
        // message.
        String[][] texts = {{"en", "About the advertiser", "This is an advertisement."}, {"de", "О рекламодателе", "Это реклама."}};
        for (String[] text : texts) {
            // Drops the previous round's shown and impression calls, which show leaves queued, so
            // load meets onAdLoaded first.
            calls.clear();
            DortanexCore.setCustomParams("LOCALE", text[0]);
            awaitFacade();
            // The locale doubles as the unit key, so each round loads a fresh banner.
            load(DortanexCore.BANNER, text[0], 1);
            show(DortanexCore.BANNER, text[0]);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Banners from earlier rounds stay attached, so the newest one is the last child of
            // content.
            content.getChildAt(content.getChildCount() - 1).findViewById(R.id.info_button).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            assertEquals(text[2], ((TextView) sheet.findViewById(R.id.textView1)).getText().toString());
            ListView list = sheet.findViewById(R.id.listView1);
            Button item = (Button) list.getAdapter().getView(0, null, list);
            assertEquals(text[1], item.getText().toString());
            item.performClick();
            // The list item opens the publisher URL set by usePublisherServer.
            assertEquals("http://127.0.0.1:" + publisher.getPort(), shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void interstitialScreenRunsItsPagesAndReportsClickAndClose() throws Exception {
        // Three pages, each lasting 2000 ms, with the action appearing after 1000 ms.
        serve(3, ",\"durationMillis\":2000,\"pageDurationMillis\":1000");
        // CABINET supplies the name read back below as "Ad by Cabinet"; enableDebug brings the
        // debug button used later.
        DortanexCore.setCustomParams("CABINET", "Cabinet");
        DortanexCore.enableDebug(true);
        awaitFacade();
        load(DortanexCore.INTERSTITIAL, "pages", 3);
        show(DortanexCore.INTERSTITIAL, "pages");
        // Robolectric does not launch the started intent, so the test builds the screen from it.
        ActivityController<InterstitialAdActivity> controller = Robolectric.buildActivity(InterstitialAdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        InterstitialAdActivity screen = controller.get();
        idle();
        assertCalls("onAdShown");
        assertEquals("/view", tracked.poll(10, TimeUnit.SECONDS));
        ViewPager2 pager = screen.findViewById(R.id.drum);
        assertEquals(3, pager.getAdapter().getItemCount());
        // One progress bar per page.
        assertEquals(3, screen.getProgressBars().size());

        screen.getOnBackPressedDispatcher().onBackPressed();
        // A back press does not close the interstitial.
        assertFalse(screen.isFinishing());
        assertTrue(click(screen.getCurrentWebView()));
        assertCalls("onAdClicked");
        assertEquals("/click", tracked.poll(10, TimeUnit.SECONDS));
        controller.pause().resume(); // a dialog over the screen; the action's countdown goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 1000 ms of a 2000 ms page gives progress 50, within 1, and the action button is visible
        // by then.
        assertEquals(50, screen.getProgressBars().get(0).getProgress(), 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.action_button).getVisibility());

        TextView informer = screen.findViewById(R.id.infromer_text);
        assertEquals("Ad by Cabinet", informer.getText().toString());
        // The informer text stays invisible until its button is tapped.
        assertEquals(View.INVISIBLE, informer.getVisibility());
        screen.findViewById(R.id.informer_button).performClick();
        assertEquals(View.VISIBLE, informer.getVisibility());

        screen.findViewById(R.id.debug_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        ((ShadowPopupMenu) Shadow.extract(menu)).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals("<p>ad</p>", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a page lasts 2 s and shows its action after 1 s; on the last page the action closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The earlier 1 s plus these 5 s make 6 s, three 2 s pages, so the pager stands on index
        // 2, the last page.
        assertEquals(2, pager.getCurrentItem());
        screen.findViewById(R.id.action_btn).performClick();
        assertCalls("onAdClosed");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rewardedScreenReportsTheVideoCountsPagesAndOffersTheExitDialog() throws Exception {
        // Two video pages, each with a 1000 ms page time.
        serve(2, ",\"pageDurationMillis\":1000,\"video\":true");
        load(DortanexCore.REWARDED, "video", 2);
        show(DortanexCore.REWARDED, "video");
        ActivityController<RewardedAdActivity> controller = Robolectric.buildActivity(RewardedAdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        RewardedAdActivity screen = controller.get();
        idle();
        assertCalls("onAdShown");
        TextView counter = screen.findViewById(R.id.drum_counter_layout).findViewById(R.id.action_btn);
        // The counter shows the current page out of the page count.
        assertEquals("1/2", counter.getText().toString());
        bridges.get(0).reportVideoStarted();
        idle();
        assertCalls("onVideoStarted");
        controller.pause().resume();
        // Pause then resume has the page resume its video through a javascript: URL.
        assertEquals("javascript:resumeVideo();", shadowOf(screen.getCurrentWebView()).getLastLoadedUrl());
        screen.findViewById(R.id.sound_button).performClick();
        // The sound button mutes, leaving volume at 0.
        assertEquals(0f, screen.volume, 0f);

        bridges.get(0).reportComplete();
        idle();
        // Completing the first video moves on to the second page.
        assertEquals("2/2", counter.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        WebView page = screen.getCurrentWebView();
        screen.findViewById(R.id.action_button).findViewById(R.id.action_btn).performClick();
        // Tapping the action button pauses the video and opens an exit dialog.
        assertEquals("javascript:pauseVideo();", shadowOf(page).getLastLoadedUrl());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button keeps the ad going, and the video resumes.
        assertEquals("javascript:resumeVideo();", shadowOf(page).getLastLoadedUrl());

        bridges.get(1).reportComplete();
        idle();
        // The last page's completion reports the video and closes the screen.
        assertCalls("onVideoCompleted", "onAdClosed");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sslPinningProceedsOnlyForCertificatesOfTheShippedCaOnTheirHost() throws Exception {
        KeyStore other = KeyStore.getInstance("PKCS12");
        // The MockWebServer's own certificate, stored in localhost.p12 under the alias localhost.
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
            // The CA certificate must lead only to proceed, the other only to cancel.
            assertEquals(certificate == certificates[0], shadow.wasProceedCalled());
            assertEquals(certificate != certificates[0], shadow.wasCancelCalled());
        }
        SslError wrongHost = new SslError(SslError.SSL_UNTRUSTED, new SslCertificate(certificates[0]));
        // With a host mismatch added to the CA certificate's error, the client must cancel.
        wrongHost.addError(SslError.SSL_IDMISMATCH);
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        new SslPinningWebViewClient().onReceivedSslError(page, handler, wrongHost);
        assertTrue(((ShadowSslErrorHandler) Shadow.extract(handler)).wasCancelCalled());
    }

    @Test
    public void destroyAdReturnsTheAdToNotLoadedSoThatItLoadsAgain() throws Exception {
        serve(1, "");
        load(DortanexCore.INTERSTITIAL, "first", 1);
        load(DortanexCore.INTERSTITIAL, "second", 1);
        // With a key, only that unit is destroyed.
        DortanexCore.destroyAd(DortanexCore.INTERSTITIAL, "first");
        awaitFacade();
        assertFalse(DortanexCore.isAdLoaded(DortanexCore.INTERSTITIAL, "first"));
        assertTrue(DortanexCore.isAdLoaded(DortanexCore.INTERSTITIAL, "second"));
        // Without a key, every interstitial unit is destroyed.
        DortanexCore.destroyAd(DortanexCore.INTERSTITIAL);
        awaitFacade();
        assertFalse(DortanexCore.isAdLoaded(DortanexCore.INTERSTITIAL, "second"));
        // A destroyed unit loads again as usual.
        load(DortanexCore.INTERSTITIAL, "second", 1);
        assertTrue(DortanexCore.isAdLoaded(DortanexCore.INTERSTITIAL, "second"));
    }
}
