// Stand-in for PubMatic OpenWrap's native ad, which no registry serves; only the members the project calls.
package com.pubmatic.sdk.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.List;

/** A title and a main image with no file behind it; the other assets are absent. */
public final class POBNativeAd {
    public static final class Title {
        private final String title;

        Title(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    public static final class Data {
        private final String value;

        Data(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static final class Image {
        private final String imageURL;
        private final int width;
        private final int height;

        Image(String imageURL, int width, int height) {
            this.imageURL = imageURL;
            this.width = width;
            this.height = height;
        }

        public String getImageURL() {
            return imageURL;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Context context;
    private final String unitId;

    POBNativeAd(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public Title getTitle() {
        return new Title(unitId);
    }

    public Data getDescription() {
        return null;
    }

    public Data getAdvertiser() {
        return null;
    }

    public Data getCallToAction() {
        return null;
    }

    public Data getPrice() {
        return null;
    }

    public Data getRating() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public Image getMainImage() {
        return new Image("", 1200, 628);
    }

    public View getAdInfoIcon() {
        return new View(context);
    }

    /** A click on any clickable view reports a click; the registration reports the impression. */
    public void registerViewForInteraction(View container, List<View> clickable, POBNativeAdListener listener) {
        for (View view : clickable) {
            view.setOnClickListener(v -> listener.onNativeAdClicked(this));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdImpression(this));
    }

    public void destroy() {
        // Nothing to release.
    }
}
