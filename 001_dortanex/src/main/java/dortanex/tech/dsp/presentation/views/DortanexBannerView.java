/*
 * Shows a banner creative in a WebView inside the container card, with an optional close button, a
 * localized title and an info button. Callers set the uuid, settings, ad config and initial
 * creative before attaching; onAttachedToWindow then builds the views, starts the refresh timer
 * and posts CreatedEvent. setNextCreative swaps in another creative's WebView and restarts a
 * running timer. EventBus links the view to the rest of the program: it registers at inflation,
 * posts click, view, close and destroy events tagged with uuid, and unregisters after a detach
 * that is not undone.
 */
package dortanex.tech.dsp.presentation.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import util.AndroidUtils;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.SetViewEvent;
import dortanex.tech.dsp.presentation.ads.AdCreative;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.CountdownTimer;
import dortanex.tech.core.BannerSettings;
import dortanex.tech.dsp.unfiled.SslPinningWebViewClient;

public class DortanexBannerView extends RelativeLayout {

    /**
     * Tags every event this view posts, so subscribers can tell banners apart; a null uuid is
     * posted as is.
     */
    @Nullable String uuid;

    @Nullable private AdConfig adConfig;

    /**
     * Replaced through setBannerSettings; the values are read when configure or the refresh timer
     * runs.
     */
    @NonNull
    private BannerSettings bannerSettings = BannerSettings.builder().build();

    @Nullable
    private AdCreative activeCreative;

    /**
     * Non-null only while a refresh cycle is running; it stays null when the refresh interval is
     * zero or negative.
     */
    @Nullable private CountdownTimer drumSwitchingTimer;

    /** Set while GONE has blanked the page. */
    private boolean blanked;

    public DortanexBannerView(Context context) {
        super(context);
        init(context);
    }

    public DortanexBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DortanexBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Without a creative or its content nothing is built, and the title, buttons and WebView keep
     * their inflated state. The old views are removed before the creative's WebView is added, so
     * the card holds one page.
     */
    private void configure() {
        if (activeCreative == null || activeCreative.getContent() == null) {
            return;
        }

        CardView screenFrame = findViewById(R.id.container);
        CircleActionButton actionButton = findViewById(R.id.action_button);
        Button infoButton = findViewById(R.id.info_button);
        ProgressBar actionProgress = actionButton.findViewById(R.id.action_progress_bar);

        setAdvertTitle();
        installWebView(activeCreative.getWebView());

        screenFrame.removeAllViews();
        screenFrame.addView(activeCreative.getWebView());

        activeCreative.load();

        if (bannerSettings.isShowCloseButton()) {
            actionButton.setVisibility(VISIBLE);
            actionButton.setSize(8, 2);
            actionProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.circular_progress_bar_1dp));
            actionButton.setOnClickListener(v -> closeView());
        } else {
            actionButton.setVisibility(GONE);
        }

        // The info button gets a listener here only when an ad config exists.
        if (adConfig != null) {
            infoButton.setOnClickListener(v -> InfoBottomSheetFragment.show(getContext(), adConfig));
        }
    }

    /**
     * Inflates banner_layout into this view, which lets every later findViewById call resolve the
     * child ids. The isRegistered check matters because EventBus throws when the same subscriber
     * registers twice.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.banner_layout, this, true);

        setVisibility(VISIBLE);

        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void installWebView(WebView webView) {
        LayoutParams webViewParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        webView.setLayoutParams(webViewParams);

        webView.setWebViewClient(createWebViewClient());
    }

    private void setAdvertTitle() {
        if (adConfig == null) {
            return;
        }

        TextView title = findViewById(R.id.advert_title);

        // Only the exact locale "en" selects the English label; any other value, null included,
        // selects the Russian one.
        if (Objects.equals(adConfig.locale, "en")) {
            title.setText(R.string.advert_en);
        } else {
            title.setText(R.string.advert_ru);
        }
    }

    /**
     * Converts seconds to milliseconds; for example, 15 seconds gives a 15000 ms timer, and a
     * value of 0 gives 0, so no timer starts.
     */
    private void startDrumSwitchingTimer() {
        int millisInFuture = bannerSettings.getRefreshIntervalSeconds() * 1000;

        if (millisInFuture <= 0) {
            return;
        }

        drumSwitchingTimer = new ViewabilityTimer(this, millisInFuture, 1);
        drumSwitchingTimer.start();
    }

    /**
     * Posts TrackClickEvent before opening the URL and returns what openUrl returns. It needs a
     * non-null active creative.
     */
    public boolean handleWebViewUrl(WebView view, String url) {
        EventBus.getDefault().post(new TrackClickEvent(uuid, activeCreative.content));
        return AndroidUtils.openUrl(getContext(), url);
    }

    /**
     * Nothing is set up unless a creative was set before attach and the view is visible.
     * CreatedEvent goes through the main looper, so subscribers receive it after the attach pass
     * has finished.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (activeCreative == null) {
            return;
        }

        if (isAttachedToWindow() && getVisibility() == VISIBLE) {
            configure();
            startDrumSwitchingTimer();
            new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new CreatedEvent(uuid, activeCreative.content)));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling here keeps the timer from firing while the view is off screen; a later attach
        // starts a new one.
        if (drumSwitchingTimer != null) {
            drumSwitchingTimer.cancel();
            drumSwitchingTimer = null;
        }

        // The rest runs later on the main thread, unless the view is attached again by then; after
        // the unregister there, this view receives no more events.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAttachedToWindow()) return;

            EventBus.getDefault().post(new DestroyEvent(uuid));
            EventBus.getDefault().unregister(this);
        });
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Without a creative there is no WebView to blank or reload.
        if (activeCreative == null) {
            return;
        }

        // Only GONE blanks the page; INVISIBLE keeps the creative loaded. A blanked page loads its
        // creative again when it is made visible.
        if (visibility == GONE) {
            activeCreative.getWebView().loadUrl("about:blank");
            blanked = true;
        } else if (visibility == VISIBLE && blanked) {
            blanked = false;
            activeCreative.load();
        }
    }

    /**
     * Only posts CloseEvent for this uuid; hiding or removing the view is left to whoever receives
     * it.
     */
    public void closeView() {
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new CloseEvent(uuid)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetViewEvent(SetViewEvent event) {
    }

    public void setBannerSettings(@NonNull BannerSettings bannerSettings) {
        this.bannerSettings = bannerSettings;
    }

    public void setAdConfig(@Nullable AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setUuid(@Nullable String uuid) {
        this.uuid = uuid;
    }

    public SslPinningWebViewClient createWebViewClient() {
        return new BannerWebViewClient(this);
    }

    /**
     * Stores the creative without loading it; it is shown by the next onAttachedToWindow.
     */
    public void setInitialCreative(@Nullable AdCreative creative) {
        activeCreative = creative;
    }

    /**
     * Requires a current creative, because its WebView is removed first. Only a timer that was
     * already running is restarted, so a new full interval counts from this swap. TrackViewEvent
     * is posted through the main looper after the load call.
     */
    public void setNextCreative(AdCreative creative) {
        CardView screenFrame = findViewById(R.id.container);

        screenFrame.removeView(activeCreative.getWebView());

        activeCreative = creative;

        installWebView(activeCreative.getWebView());

        screenFrame.removeAllViews();
        screenFrame.addView(activeCreative.getWebView());

        activeCreative.load();

        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new TrackViewEvent(uuid, activeCreative.content)));

        if (drumSwitchingTimer != null) {
            drumSwitchingTimer.cancel();
            drumSwitchingTimer = null;
            startDrumSwitchingTimer();
        }
    }
}
