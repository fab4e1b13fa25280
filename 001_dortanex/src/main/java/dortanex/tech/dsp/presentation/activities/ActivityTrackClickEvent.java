/*
 * Event pairing an activity's uuid with the ad content whose click is to be tracked.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdContent;

public final class ActivityTrackClickEvent {
    public final String uuid;
    public final AdContent content;

    public ActivityTrackClickEvent(String uuid, AdContent content) {
        this.uuid = uuid;
        this.content = content;
    }
}
