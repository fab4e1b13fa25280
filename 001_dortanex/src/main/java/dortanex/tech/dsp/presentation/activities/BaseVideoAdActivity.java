/*
 * Base for video ad pages in the pager. It controls playback by loading javascript: URLs (start,
 * pause, resume, volume, playback rate) into the current page's WebView, and pauses or resumes
 * with the activity's own onPause and onResume. When the page timer is cancelled, it stops and
 * blanks the previous page's WebView and moves the page listener and a fresh web view client onto
 * the current page. Subclasses supply the progress and playback start and end callbacks.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.ads.AdCreative;
import dortanex.tech.dsp.unfiled.AdContent;
import dortanex.tech.dsp.unfiled.SslPinningWebViewClient;
import util.AndroidUtils;

public abstract class BaseVideoAdActivity extends AdPagerActivity {

    private static final float DEFAULT_VOLUME = 1.0f;

    /**
     * Holds the last value passed to setVolume, starting at full volume.
     */
    public float volume = DEFAULT_VOLUME;

    @Nullable
    public WebView getCurrentWebView() {
        // Guards ads.get against an empty list; otherwise the current position is assumed to be a
        // valid index.
        if (ads.isEmpty()) {
            return null;
        }
        return ads.get(getCurrentPosition()).getWebView();
    }



    public void startVideo() {
        final String js = "javascript:startVideo();";
        runScript(js);
    }

    public void pauseVideo() {
        final String js = "javascript:pauseVideo();";
        runScript(js);
    }

    public void fallbackToClickThrough() {
        final long adDuration = getCurrentAdDuration();
        final AdContent ad = getAd();
        // The current WebView is paused only when there is an ad with a positive duration, but the
        // timer starts in every case.
        if (ad != null && adDuration > 0) {
            pauseWebView(getCurrentWebView());
        }
        startTimer();
    }

    public void hideSoundLayout() {
        final int soundLayoutId = R.id.sound_layout;

        // Requires the content view to contain sound_layout, or findViewById returns null and this
        // throws.
        if (findViewById(soundLayoutId).getVisibility() != View.GONE) {
            findViewById(soundLayoutId).setVisibility(View.GONE);
        }
    }

    public abstract void updateProgress(long millisRemaining, long total);

    public abstract void onPlaybackStarted();

    public abstract void onPlaybackEnded();




    public void resumeVideo() {
        final String js = "javascript:resumeVideo();";
        runScript(js);
    }

    public void bindAdPage(AdCreative adCreative) {
        // Replaces any earlier page listener on this creative with a bridge back to this activity.
        adCreative.setPageListener(new VideoListenerBridge(this));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final AdContent ad = getAd();
        if (ad == null) {
            return;
        }

        final float density = getResources().getDisplayMetrics().density;
        // Re-binds the ad layout with the density current after the change, for example after
        // rotation.
        bindAdLayout(ad, density);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Like resumeVideo below, this reaches only the current page, and only when its WebView is
        // visible.
        pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeVideo();
    }

    @Override
    public SslPinningWebViewClient createWebViewClient() {
        return new AdWebViewClient(this);
    }

    public void setVolume(float volume) {
        final Button soundButton = findViewById(R.id.sound_button);
        this.volume = volume;
        // A volume of 0.5 builds "javascript:setVolume(0.5);".
        final String js = "javascript:setVolume(" + this.volume + ");";
        runScript(js);
        Drawable backgroundDrawable;

        // The icon threshold is strict: a volume of exactly 0.1 shows the sound-off icon.
        if (volume > 0.1f) {
            backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.ic_action_sound_on);
        } else {
            backgroundDrawable = ContextCompat.getDrawable(this, R.drawable.ic_action_sound_off);
        }

        soundButton.setBackground(backgroundDrawable);
    }

    @Override
    public void cancelPageTimer() {
        super.cancelPageTimer();

        // The page at the current position minus one is treated as the page just left.
        final int currentPosition = getCurrentPosition();
        // The first page has no page before it to stop.
        if (currentPosition == 0) return;

        final AdCreative current = ads.get(currentPosition);
        final AdCreative prev = ads.get(currentPosition - 1);

        final WebView newWebView = current.getWebView();
        final WebView oldWebView = prev.getWebView();
        // The old page is paused, then blanked with about:blank, and its listener is cleared so it
        // stops reporting to this activity.
        pauseWebView(oldWebView);

        if (oldWebView != null) {
            oldWebView.loadUrl("about:blank");
        }

        prev.setPageListener(null);

        if (newWebView != null) {
            // The new page gets its own fresh client from createWebViewClient.
            newWebView.setWebViewClient(createWebViewClient());
        }

        bindAdPage(current);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        final int attemptCount = getAttemptCount();
        final int maxActiveCount = 2;

        // Two or more attempts fall back to click-through, and returning false lets the WebView
        // load the URL itself. With attempt counts 0 and 1, retryAction runs and the result of
        // openUrl decides.
        if (attemptCount >= maxActiveCount) {
            fallbackToClickThrough();
            return false;
        }

        retryAction();

        return AndroidUtils.openUrl(this, url);
    }



    /**
     * Scripts for a missing or hidden WebView are dropped, not queued.
     */
    private void runScript(String js) {
        final WebView webView = getCurrentWebView();
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            loadScript(js, webView);
        }
    }

    public void setPlaybackRate(double playbackRate) {
        final String js = "javascript:setPlaybackRate(" + playbackRate + ");";
        runScript(js);
    }

    /**
     * Unlike runScript, this targets any given WebView whatever its visibility.
     */
    public void pauseWebView(@Nullable WebView webView) {
        final String js = "javascript:pauseVideo();";
        loadScript(js, webView);
    }

    public void loadScript(String js, @Nullable WebView webView) {
        if (webView == null) {
            return;
        }
        webView.loadUrl(js);
    }

    /**
     * A playback error is handled as if the ad were ready; the error text is ignored.
     */
    public void onPlaybackError(String error) {
        onAdReady();
    }

}
