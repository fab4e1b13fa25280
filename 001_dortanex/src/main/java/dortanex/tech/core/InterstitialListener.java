package dortanex.tech.core;

import dortanex.tech.dsp.unfiled.DspAdListener;

/**
 * Public interstitial callbacks; AdManager hands the listener to the interstitial ad as it is.
 */
public interface InterstitialListener extends DspAdListener {
}
