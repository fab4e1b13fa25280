/*
 * Message holding an ad's uuid; RewardedAd treats it as video start.
 */
package dortanex.tech.dsp.presentation.activities;

public final class ShowRewardEvent {
    public final String uuid;

    public ShowRewardEvent(String uuid) {
        this.uuid = uuid;
    }
}
