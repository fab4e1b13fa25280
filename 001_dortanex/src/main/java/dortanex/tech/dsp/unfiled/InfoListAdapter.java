/*
 * ArrayAdapter that shows each InfoListItem as a button carrying the item's title, leading icon
 * and click listener. By default it inflates info_list_item, and any layout passed in must contain
 * info_list_item_button. Rows are reused through convertView, and getView fills the button for the
 * item at that position.
 */
package dortanex.tech.dsp.unfiled;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import dortanex.tech.dsp.R;

/**
 * Uses the raw ArrayAdapter type, so getItem returns Object and getView must cast it.
 */
public final class InfoListAdapter extends ArrayAdapter {
    private final int layoutResId;

    public InfoListAdapter(Context context, ArrayList<InfoListItem> items) {
        this(context, R.layout.info_list_item, items);
    }

    public InfoListAdapter(Context context, int layoutId, ArrayList<InfoListItem> items) {
        super(context, layoutId, items);
        layoutResId = layoutId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as it is, so the layout is inflated only for new rows.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
        }

        Button button = convertView.findViewById(R.id.info_list_item_button);

        InfoListItem item = (InfoListItem) getItem(position);

        // A null item returns the row unchanged, so a recycled row keeps the previous item's text,
        // icon and listener.
        if (item == null) {
            return convertView;
        }

        button.setText(item.title);
        // The icon is placed at the start edge, so in right-to-left layouts it appears on the
        // right.
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null);
        button.setOnClickListener(item.onClickListener);

        return convertView;
    }
}
