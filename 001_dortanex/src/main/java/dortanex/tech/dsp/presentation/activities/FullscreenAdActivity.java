/*
 * Base activity for fullscreen ads. Subclasses supply the ad content and the click handling, and
 * this class manages the shared widgets it finds by resource id: action button, informer, debug
 * button, advertiser label and the card that holds the ad. Every widget lookup returns early when
 * its view is missing, so a subclass layout may leave any of them out. Each time the action button
 * is shown or retried, its clickability is recomputed through isActionClickable, which reads the
 * attemptCount that retryAction raises. The ad id is read from the launching intent in onCreate.
 * setAdConfig must be called before setupInformer or setupDebugButton, or those widgets stay
 * hidden.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.security.SecureRandom;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.views.BaseActionButton;
import dortanex.tech.dsp.presentation.views.Informer;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdContent;
import dortanex.tech.dsp.unfiled.SslPinningWebViewClient;

public abstract class FullscreenAdActivity extends AppCompatActivity {
    private String adId;
    @Nullable
    private AdConfig adConfig;
    /**
     * Counts retryAction calls; once it reaches 2, isActionClickable no longer uses a random draw.
     */
    private int attemptCount = 0;

    public String getAdId() {
        return adId;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    @Nullable
    public abstract AdContent getAd();

    @Nullable
    public abstract AdContent getCurrentAd();

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public abstract void onAdReady();

    public abstract void onAdClicked();

    /**
     * Callable from any thread; the view change is posted through runOnUiThread because views may
     * only be touched on the UI thread.
     */
    public void updateActionProgress(final int progress) {
        runOnUiThread(() -> setActionProgress(progress));
    }

    private void setActionProgress(final int progress) {
        final BaseActionButton actionButton = findViewById(R.id.action_button);
        if (actionButton != null) {
            actionButton.setProgress(progress);
        }
    }

    public void onTimerFinished() {
        showActionOnUi();
    }

    public void showActionOnUi() {
        runOnUiThread(this::showActionButton);
    }

    private void showActionButton() {
        final BaseActionButton actionButton = findViewById(R.id.action_button);
        if (actionButton == null)
            return;
        actionButton.setVisibility(View.VISIBLE);
        // The button is made visible first, then its clickability is recomputed, so each showing
        // may come out clickable or not.
        setActionClickable(isActionClickable());
    }

    /**
     * Returns true without any randomness when there is no ad, when the ad disallows the action,
     * or when attemptCount is 2 or more. Only an allowed action at attemptCount 0 or 1 gets a coin
     * flip, so the first showing and one retryAction may yield false, while a second retryAction
     * yields true.
     */
    public boolean isActionClickable() {
        final AdContent ad = getAd();
        if (ad == null)
            return true;

        if (!ad.isActionAllowed())
            return true;

        if (attemptCount >= 2)
            return true;

        // Before the second retry, clickability is decided at random.
        final SecureRandom random = new SecureRandom();
        return random.nextBoolean();
    }

    /**
     * Returns null by default; subclasses may override it to provide a pinning web view client.
     */
    @Nullable
    public SslPinningWebViewClient createWebViewClient() {
        return null;
    }

    public void setAdConfig(@Nullable AdConfig config) {
        adConfig = config;
    }

    /**
     * The listener is attached only when clickable is true, and setOnClickListener also marks the
     * view clickable. Passing false clears clickability but keeps any listener that was already
     * attached.
     */
    public void setActionClickable(boolean clickable) {
        final BaseActionButton actionButton = findViewById(R.id.action_button);
        if (actionButton == null)
            return;

        actionButton.setClickable(clickable);
        if (clickable)
            actionButton.setOnClickListener(this::onActionButtonClick);
    }

    private void onActionButtonClick(final View view) {
        onAdClicked();
    }

    /**
     * Each call raises the count before recomputing, so by the second call any ad with an allowed
     * action becomes clickable.
     */
    public void retryAction() {
        attemptCount++;
        setActionClickable(isActionClickable());
    }

    public void setupInformer() {
        final Informer informer = findViewById(R.id.informer);
        if (informer == null)
            return;
        // With no config the informer is hidden rather than left unbound.
        if (adConfig == null) {
            informer.setVisibility(View.GONE);
            return;
        }

        informer.bind(this, adConfig);
    }

    public void setupDebugButton() {
        final Button debugButton = findViewById(R.id.debug_button);
        if (debugButton == null)
            return;
        // The button appears only when a config exists and its isDebugMode flag is set; otherwise
        // it is hidden and made unclickable.
        if (adConfig == null || !adConfig.isDebugMode) {
            debugButton.setVisibility(View.GONE);
            debugButton.setClickable(false);
            return;
        }

        debugButton.setOnClickListener(v -> showDebugMenu(debugButton, v));
    }

    private void showDebugMenu(final Button menuOpenButton, final View view) {
        final PopupMenu popupMenu = new PopupMenu(this, menuOpenButton);
        popupMenu.getMenuInflater().inflate(R.menu.debug_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this::onDebugMenuItem);
        popupMenu.show();
    }

    /**
     * Matches the chosen item by comparing its title with the copy_adm string. Returns false when
     * there is no current ad, and true for every other item, even one that does nothing.
     */
    private boolean onDebugMenuItem(final MenuItem menuItem) {
        final AdContent ad = getCurrentAd();
        if (ad == null)
            return false;
        if (TextUtils.equals(menuItem.getTitle(), getString(R.string.copy_adm))) {
            copyToClipboard(ad.getAdMarkup());
            return true;
        }

        return true;
    }

    private void copyToClipboard(@Nullable final String text) {
        // Null or empty markup is ignored, so no empty clip is stored and no toast is shown.
        if (TextUtils.isEmpty(text))
            return;
        final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null)
            return;
        final ClipData clip = ClipData.newPlainText("text", text);
        clipboardManager.setPrimaryClip(clip);
        Toast.makeText(this, "Copied!", Toast.LENGTH_LONG).show();

    }

    public void updateAdvertiser() {

        final AdContent ad = getAd();
        final ConstraintLayout advertiserContainer = findViewById(R.id.advertiser_container);
        final TextView advertiserView = findViewById(R.id.advertiser);
        if (advertiserContainer == null || advertiserView == null)
            return;

        // The whole container is hidden when there is no ad or no advertiser name, so an empty
        // label never shows.
        if (ad == null || TextUtils.isEmpty(ad.getAdvertiser())) {
            advertiserContainer.setVisibility(View.GONE);
        } else {
            advertiserContainer.setVisibility(View.VISIBLE);
            advertiserView.setText(ad.getAdvertiser());
        }
    }

    public void setCardRadius(final float radiusDp) {
        final CardView cardView = findViewById(R.id.card_view);
        if (cardView == null) {
            return;
        }
        // Converts dp to pixels with the screen density; for example, 8 dp at density 2.0 gives a
        // 16 px radius.
        cardView.setRadius(radiusDp * getResources().getDisplayMetrics().density);
    }

    public void bindAdLayout(@NonNull final AdContent ad, final float metricsDensity) {
        final CardView cardView = findViewById(R.id.card_view);
        final LinearLayout calcContainer = findViewById(R.id.calc_container);
        if (cardView == null || calcContainer == null) {
            return;
        }

        // Fixed-size ads get their margins right away. Other ads wait for a global layout pass,
        // since the container has no measured size before layout, and AdSizeLayoutListener
        // receives the card for that step.
        if (ad.hasFixedSize()) {
            setScaledMargins(calcContainer, ad.getMargin(), metricsDensity);
            return;
        }

        final ViewTreeObserver vto = calcContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new AdSizeLayoutListener(this, calcContainer, ad, metricsDensity, cardView));
    }

    public static void setScaledMargins(@Nullable final View view, final int original, final float scale) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Views whose layout params carry no margins are left unchanged.
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        // The same value is used for all four sides; for example, original 12 with scale 2.5 gives
        // 30.
        int newValue = Math.round(original * scale);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        // When all four margins already match, setLayoutParams is skipped, so no relayout is
        // requested.
        if (margins.leftMargin == newValue && margins.topMargin == newValue &&
                margins.rightMargin == newValue && margins.bottomMargin == newValue) {
            return;
        }
        margins.setMargins(newValue, newValue, newValue, newValue);
        view.setLayoutParams(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // The id comes from the "ID" extra and stays null when the intent or the extra is absent.
        adId = intent != null ? intent.getStringExtra("ID") : null;

        // Back presses go to FullscreenBackCallback, which is registered enabled and bound to this
        // activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new FullscreenBackCallback(this, true));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        super.onConfigurationChanged(newConfig);
        // Follow the system auto-rotate setting; stay in portrait when it is off.
        final int rotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (rotate == 1) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }

        // A new orientation is requested only when it differs from the current request.
        if (getRequestedOrientation() != orientation)
            setRequestedOrientation(orientation);
    }
}
