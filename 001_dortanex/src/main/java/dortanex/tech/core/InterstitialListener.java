package dortanex.tech.core;

import dortanex.tech.dsp.unfiled.UnfiledAdListener;

/**
 * Public interstitial callbacks; AdManager hands the listener to the interstitial ad as it is.
 */
public interface InterstitialListener extends UnfiledAdListener {
}
