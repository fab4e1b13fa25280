package dortanex.tech.dsp.unfiled;

import android.util.Log;

/**
 * One step of a load: onData passes the result on; an error is only logged unless overridden.
 */
public abstract class DataCallback<T> {
    public abstract void onData(T data);

    public void onError(Throwable error) {
        Log.e("DataCallback", String.valueOf(error.getMessage()), error);
    }
}
