/*
 * Immutable message carrying only an ad's uuid.
 */
package dortanex.tech.dsp.presentation.views;

public final class RequestNextCreativeEvent {
    public final String uuid;

    public RequestNextCreativeEvent(String uuid) {
        this.uuid = uuid;
    }
}
