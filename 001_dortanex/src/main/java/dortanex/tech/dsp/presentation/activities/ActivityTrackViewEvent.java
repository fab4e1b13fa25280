/*
 * Event pairing an activity's uuid with the ad content whose view is to be tracked.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdContent;

public final class ActivityTrackViewEvent {
    public final String uuid;
    public final AdContent content;

    public ActivityTrackViewEvent(String uuid, AdContent content) {
        this.uuid = uuid;
        this.content = content;
    }
}
