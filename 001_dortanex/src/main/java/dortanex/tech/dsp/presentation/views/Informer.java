/*
 * Draws a compact "Ad by …" strip with a label and a toggle button. bind hides the whole informer
 * when the config or cabinet name is missing or a child view cannot be found. Otherwise it sets
 * the label, makes it clickable only when a publisher URL exists, and wires the button. The
 * button's look is tracked in its view tag as "inactive" or "active". Each tap swaps tag and
 * drawable and toggles an InformerButtonState built over the label.
 */
package dortanex.tech.dsp.presentation.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.InformerButtonState;
import dortanex.tech.dsp.unfiled.AdConfig;

public class Informer extends ConstraintLayout {

    public Informer(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    private static void openUrl(@NonNull Context context, @NonNull String url) {
        String trimmedUrl = url.trim();
        if (trimmedUrl.isEmpty()) return;

        Uri uri = Uri.parse(trimmedUrl);
        if (uri.getScheme() == null) {
            uri = Uri.parse("https://" + trimmedUrl);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    public Informer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Informer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.informer_layout, this, true);
    }

    public void bind(Context context, AdConfig config) {
        View infoLayout = findViewById(R.id.informer_layout);

        // A null or empty cabinetName counts as having nothing to show.
        if (config == null || TextUtils.isEmpty(config.cabinetName)) {
            if (infoLayout != null) {
                infoLayout.setVisibility(GONE);
            }
            return;
        }

        TextView infromerText = findViewById(R.id.infromer_text);
        Button infromerButton = findViewById(R.id.informer_button);

        if (infromerText == null || infromerButton == null) {
            if (infoLayout != null) {
                infoLayout.setVisibility(GONE);
            }
            return;
        }

        infromerText.setText("Ad by " + config.cabinetName);
        // The label starts invisible even though its text is already set.
        infromerText.setVisibility(INVISIBLE);
        String publisherUrl = config.publisherUrl;
        boolean hasUrl = !TextUtils.isEmpty(publisherUrl);
        // With no URL the label is disabled and its listener cleared, so rebinding with a new
        // config drops any listener left from an earlier URL.
        infromerText.setEnabled(hasUrl);
        if (hasUrl) {
            infromerText.setOnClickListener(v -> openUrl(publisherUrl, v));
        } else {
            infromerText.setOnClickListener(null);
        }
        // Each bind creates a fresh state starting at false, which only this bind's click listener
        // captures.
        InformerButtonState state = new InformerButtonState(infromerText, context, false);

        // The tag "inactive" pairs with the ic_action_informer_active drawable. The toggle always
        // swaps both together, preserving that pairing.
        infromerButton.setTag("inactive");
        infromerButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_action_informer_active));

        infromerButton.setOnClickListener((view) -> {
            toggleButtonState(infromerButton, context, state, view);
        });
    }

    /**
     * Any tag other than "inactive", including null, is treated as active and switches back to
     * "inactive".
     */
    private static void toggleButtonState(Button infromerButton, Context context, InformerButtonState state, View clickedView) {
        Object btnState = infromerButton.getTag();
        if ("inactive".equals(btnState)) {
            infromerButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_action_informer_inactive));
            infromerButton.setTag("active");
        } else {
            infromerButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_action_informer_active));
            infromerButton.setTag("inactive");
        }
        state.toggle();
    }

    /**
     * Lets the click lambda open the URL using the clicked view's own context.
     */
    private static void openUrl(String publisherUrl, View view) {
        openUrl(view.getContext(), publisherUrl);
    }
}
