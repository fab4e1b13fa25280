/*
 * Immutable row data: a title, an icon and the click listener to run. Nothing here checks for
 * null.
 */
package dortanex.tech.dsp.unfiled;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class InfoListItem {
    public final String title;
    public final Drawable icon;
    public final View.OnClickListener onClickListener;

    public InfoListItem(String title, Drawable icon, View.OnClickListener onClickListener) {
        this.title = title;
        this.icon = icon;
        this.onClickListener = onClickListener;
    }
}
