/*
 * Message holding an ad's uuid; RewardedAd treats it as video completion.
 */
package dortanex.tech.dsp.presentation.activities;

public final class RewardEvent {
    public final String uuid;

    public RewardEvent(String uuid) {
        this.uuid = uuid;
    }
}
