/*
 * Immutable message pairing an ad's uuid with one creative's content.
 */
package dortanex.tech.dsp.presentation.views;

import dortanex.tech.dsp.unfiled.AdContent;

public final class TrackViewEvent {
    public final String uuid;
    public final AdContent content;

    public TrackViewEvent(String uuid, AdContent content) {
        this.uuid = uuid;
        this.content = content;
    }
}
