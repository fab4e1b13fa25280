package dortanex.tech.core;

import dortanex.tech.dsp.unfiled.DspBannerListener;

/**
 * Public banner callbacks; AdManager hands the listener to the banner ad as it is.
 */
public interface BannerListener extends DspBannerListener {
}
