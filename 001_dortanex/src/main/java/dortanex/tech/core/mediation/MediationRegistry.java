package dortanex.tech.core.mediation;

import android.util.Log;

import model.SdkVersionResponse;

/**
 * Takes the mediation settings of each verified versions response; it logs them.
 */
public final class MediationRegistry {
    private static final MediationRegistry INSTANCE = new MediationRegistry();

    public static MediationRegistry getInstance() {
        return INSTANCE;
    }

    public void register(SdkVersionResponse response) {
        Log.i("MediationRegistry", "Mediation settings: " + response.mediation);
    }
}
