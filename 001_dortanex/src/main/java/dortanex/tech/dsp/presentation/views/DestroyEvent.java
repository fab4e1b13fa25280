/*
 * Immutable message carrying only an ad's uuid.
 */
package dortanex.tech.dsp.presentation.views;

public final class DestroyEvent {
    public final String uuid;

    public DestroyEvent(String uuid) {
        this.uuid = uuid;
    }
}
