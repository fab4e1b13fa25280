package com.velvovik.mediation.core;

import android.app.Activity;
import android.content.Context;
import com.velvovik.mediation.MediationLogger;
import com.velvovik.sdk.AdFormat;

/** The load request of one waterfall line, as a network adapter sees it. */
public interface AdRequest extends LoadSuccessCallback, MediationLogger {
    String getUnitId();

    Context getContext();

    Activity getActivity();

    String getBidResponse();

    double getCpm();

    AdFormat getFormat();

    String getNetworkName();

    BannerRequest getBannerRequest();

    FullScreenRequest getFullScreenRequest();

    LoadSuccessCallback getLoadCallback();
}
