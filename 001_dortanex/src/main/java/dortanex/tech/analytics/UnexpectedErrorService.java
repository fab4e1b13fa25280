package dortanex.tech.analytics;

import android.util.Log;

/**
 * Reports what a facade task threw; here that is a log entry.
 */
public final class UnexpectedErrorService {
    private static final UnexpectedErrorService INSTANCE = new UnexpectedErrorService();

    public static UnexpectedErrorService getInstance() {
        return INSTANCE;
    }

    public void createUnexpectedEvent(Throwable error) {
        Log.e("UnexpectedErrorService", "Unexpected error", error);
    }
}
