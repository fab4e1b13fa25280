// Stand-in for the ironSource SDK's custom-adapter load listener, which works only with its servers; only the members the project calls.
package com.ironsource.mediationsdk.adunit.adapter.internal.listener;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;

public interface AdapterAdListener {
    void onAdLoadSuccess();

    void onAdLoadFailed(AdapterErrorType type, int code, String message);
}
