/*
 * Feeds a list of creatives to a RecyclerView-based pager. Each page is a new full-size
 * FrameLayout, and binding moves the creative's existing WebView into it. The list is held, not
 * copied, so changes to it need the usual notify calls.
 */
package dortanex.tech.dsp.presentation;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import dortanex.tech.dsp.presentation.ads.AdCreative;
import dortanex.tech.dsp.unfiled.SslPinningWebViewClient;

/**
 * One pager page per creative, showing the creative's WebView. A given client replaces the
 * WebView's own.
 */
public final class AdPagerAdapter extends RecyclerView.Adapter<AdPagerAdapter.PageHolder> {
    private final ArrayList<AdCreative> creatives;
    /**
     * Null leaves each WebView's current client in place.
     */
    @Nullable
    private final SslPinningWebViewClient client;

    public AdPagerAdapter(ArrayList<AdCreative> creatives, @Nullable SslPinningWebViewClient client) {
        this.creatives = creatives;
        this.client = client;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Pages start empty; their content arrives only at bind time.
        FrameLayout page = new FrameLayout(parent.getContext());
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(page);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        WebView webView = creatives.get(position).getWebView();
        // A view can have only one parent, so the WebView is detached from its previous page
        // before being added here.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        if (client != null) {
            webView.setWebViewClient(client);
        }
        FrameLayout page = (FrameLayout) holder.itemView;
        // Clears the recycled page, dropping the WebView it showed for an earlier position.
        page.removeAllViews();
        page.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getItemCount() {
        return creatives.size();
    }

    /**
     * Holds only the page; binding reaches the page through itemView.
     */
    public static final class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(View itemView) {
            super(itemView);
        }
    }
}
