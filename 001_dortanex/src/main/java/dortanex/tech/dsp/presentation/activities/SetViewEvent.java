/*
 * Carries what the fullscreen activity needs to draw; a receiver drops events whose ad ID is not
 * its own.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;

import java.util.ArrayList;

import dortanex.tech.dsp.presentation.ads.AdCreative;
import dortanex.tech.dsp.unfiled.AdConfig;

/**
 * The ad's answer to ActivityCreatedEvent: what the fullscreen activity shows.
 */
public final class SetViewEvent {
    public final String adId;
    public final AdConfig adConfig;
    /**
     * The creatives RewardedAd found valid, in page order; the list may be empty.
     */
    public final ArrayList<AdCreative> ads;
    /**
     * Set as the activity's content view as given.
     */
    public final View contentView;

    public SetViewEvent(String adId, AdConfig adConfig, ArrayList<AdCreative> ads, View contentView) {
        this.adId = adId;
        this.adConfig = adConfig;
        this.ads = ads;
        this.contentView = contentView;
    }
}
