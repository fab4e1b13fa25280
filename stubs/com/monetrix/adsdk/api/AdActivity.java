// Stand-in for the Monetrix SDK's full-screen activity, which no registry serves; only the class is named.
package com.monetrix.adsdk.api;

import android.app.Activity;

public class AdActivity extends Activity {
}
