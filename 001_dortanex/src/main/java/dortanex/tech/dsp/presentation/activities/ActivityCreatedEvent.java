/*
 * Event carrying the uuid of an activity that was created.
 */
package dortanex.tech.dsp.presentation.activities;

public final class ActivityCreatedEvent {
    public final String uuid;

    public ActivityCreatedEvent(String uuid) {
        this.uuid = uuid;
    }
}
