/*
 * Shows an ad-information bottom sheet with one localized "about the advertiser" row, which opens
 * the publisher URL, plus a localized advertisement label. The sheet opens in one of two ways: as
 * a plain BottomSheetDialog through the static show, or as a fragment whose config travels in its
 * arguments bundle. Both paths build the same content through bindContent. Both also force the
 * sheet fully expanded with the collapsed state skipped, so dragging down dismisses it instead of
 * stopping at a peek height.
 */
package dortanex.tech.dsp.presentation.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Objects;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.InfoListAdapter;
import dortanex.tech.dsp.unfiled.InfoListItem;

public final class InfoBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Filled from the arguments in onCreate. bindContent dereferences it, so onCreateView relies
     * on onCreate having run first.
     */
    private AdConfig config;

    /** The system recreates the fragment through this one; the config comes back from its arguments. */
    public InfoBottomSheetFragment() {
    }

    /**
     * Stores the config under the "config" key that onCreate reads back.
     */
    public InfoBottomSheetFragment(AdConfig config) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("config", config);
        setArguments(arguments);
    }

    /**
     * Builds and shows the dialog directly, outside the fragment lifecycle, so no arguments bundle
     * is involved.
     */
    public static void show(Context context, AdConfig config) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.info_bottom_sheet_layout, null, false);
        bindContent(view, context, config);
        bottomSheetDialog.setContentView(view);

        // design_bottom_sheet is the Material container that carries the behavior. If it is
        // absent, the sheet simply opens in its default state.
        FrameLayout bottomSheetDialogDefaultView = bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheetDialogDefaultView != null) {
            (BottomSheetBehavior.from(bottomSheetDialogDefaultView)).setSkipCollapsed(true);
            (BottomSheetBehavior.from(bottomSheetDialogDefaultView)).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        bottomSheetDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, for example when the no-argument
        // constructor was used without arguments being supplied.
        config = (AdConfig) requireArguments().getSerializable("config");
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_bottom_sheet_layout, container, false);

        bindContent(view, requireContext(), config);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog exists by onStart, which is why expansion is forced here and not in
        // onCreateView.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog == null) return;

        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private static void bindContent(@NonNull View view, @NonNull Context context, @NonNull AdConfig config) {
        ListView listView = view.findViewById(R.id.listView1);
        ArrayList<InfoListItem> arrayList = new ArrayList<>();

        // Any locale other than exactly "en", including null, gets the Russian strings. The label
        // below follows the same rule.
        String linkText = Objects.equals(config.locale, "en") ? context.getString(R.string.about_the_advertiser_en) :
                context.getString(R.string.about_the_advertiser_ru);

        arrayList.add(new InfoListItem(linkText,
                ContextCompat.getDrawable(context, R.drawable.info),
                (clickedView) -> {
                    openPublisherUrl(config, context, clickedView);
                }
        ));

        InfoListAdapter infoListAdapter = new InfoListAdapter(context, arrayList);
        listView.setAdapter(infoListAdapter);

        TextView infoTextView = view.findViewById(R.id.textView1);
        if (Objects.equals(config.locale, "en")) {
            infoTextView.setText(context.getString(R.string.advertisement_en));
        } else {
            infoTextView.setText(context.getString(R.string.advertisement_ru));
        }
    }

    private static void openPublisherUrl(AdConfig config, Context context, View clickedView) {
        // Opens publisherUrl exactly as stored, without the trimming and https defaulting that
        // Informer.openUrl applies.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.publisherUrl));
        context.startActivity(intent);
    }
}
