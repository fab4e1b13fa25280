/*
 * Sends one asynchronous GET per tracking URL on the set client and acts as its own callback.
 * Failures are logged with the URL; successful responses are closed at once.
 */
package dortanex.tech.dsp.presentation;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fires tracking URLs (click or view trackers) with a GET; the answer is not read.
 */
public final class UrlTracker implements Callback {
    private OkHttpClient httpClient;

    /**
     * Must be called before trackUrl, which uses the client directly.
     */
    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void trackUrl(String url) {
        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(this);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.w("UrlTracker", "Tracking failed: " + call.request().url(), e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Closing the response releases its connection.
        response.close();
    }
}
