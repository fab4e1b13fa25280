/*
 * Immutable message carrying only an ad's uuid.
 */
package dortanex.tech.dsp.presentation.views;

public final class CloseEvent {
    public final String uuid;

    public CloseEvent(String uuid) {
        this.uuid = uuid;
    }
}
