package dortanex.tech.dsp.domain.usecases;

import android.app.Activity;

import co.galvodex.utils.AdvertiserIdData;

import dortanex.tech.dsp.unfiled.DataCallback;

/**
 * Looks the advertising ID up on a thread of its own (the lookup blocks and must not run on the
 * main thread) and passes it on; without one the callback gets null.
 */
public final class AdvertisingIdProvider {
    public void fetch(Activity activity, DataCallback<String> callback, AdvertisingIdErrorCallback errorCallback) {
        new Thread(() -> {
            String ifa = null;
            try {
                ifa = AdvertiserIdData.Companion.getAdvertiserIdData(activity.getApplicationContext()).getAndroidAdvertiserId();
            } catch (RuntimeException e) {
                errorCallback.onError(e);
            }
            callback.onData(ifa);
        }, "advertising-id").start();
    }
}
