/*
 * Immutable message pairing an ad's uuid with one creative's content object.
 */
package dortanex.tech.dsp.presentation.views;

import dortanex.tech.dsp.unfiled.AdContent;

public final class TrackClickEvent {
    public final String uuid;
    public final AdContent content;

    public TrackClickEvent(String uuid, AdContent content) {
        this.uuid = uuid;
        this.content = content;
    }
}
