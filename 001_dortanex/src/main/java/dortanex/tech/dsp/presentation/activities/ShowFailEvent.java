/*
 * Posted on playback failure with the ad's uuid, the error text and the current creative, whose
 * request ID goes to the reporter.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdContent;

public final class ShowFailEvent {
    public final String uuid;
    public final String errorMessage;
    public final AdContent content;

    public ShowFailEvent(String uuid, String errorMessage, AdContent content) {
        this.uuid = uuid;
        this.errorMessage = errorMessage;
        this.content = content;
    }
}
