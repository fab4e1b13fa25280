package dortanex.tech.core;

import dortanex.tech.dsp.unfiled.VideoListener;

/**
 * Public rewarded callbacks; onVideoCompleted is the reward.
 */
public interface RewardedListener extends VideoListener {
}
