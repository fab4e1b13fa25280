package dortanex.tech.dsp.domain.usecases;

import android.util.Log;

/**
 * Where a use case reports an error it recovers from; the error is logged under the sink's name.
 */
public abstract class ErrorSink {
    public void onError(Throwable error) {
        Log.w(getClass().getSimpleName(), String.valueOf(error.getMessage()), error);
    }
}
