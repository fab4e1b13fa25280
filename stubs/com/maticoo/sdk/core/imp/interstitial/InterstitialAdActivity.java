// Stand-in for the Maticoo SDK's full-screen activity, which no registry serves; only the class is named.
package com.maticoo.sdk.core.imp.interstitial;

import android.app.Activity;

public class InterstitialAdActivity extends Activity {
}
