package dortanex.tech.core.mediation;

import android.util.Log;

import model.SdkVersionResponse;

/**
 * Keeps the mediation settings of the last verified versions response.
 */
public final class MediationRegistry {
    private static final MediationRegistry INSTANCE = new MediationRegistry();
    private volatile SdkVersionResponse response;

    public static MediationRegistry getInstance() {
        return INSTANCE;
    }

    public void register(SdkVersionResponse response) {
        this.response = response;
        Log.i("MediationRegistry", "Mediation settings: " + response.mediation);
    }
}
