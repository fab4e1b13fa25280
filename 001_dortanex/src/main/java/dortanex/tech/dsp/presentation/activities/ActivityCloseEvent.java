/*
 * Event carrying the uuid of an activity that is closing.
 */
package dortanex.tech.dsp.presentation.activities;

public final class ActivityCloseEvent {
    public final String uuid;

    public ActivityCloseEvent(String uuid) {
        this.uuid = uuid;
    }
}
