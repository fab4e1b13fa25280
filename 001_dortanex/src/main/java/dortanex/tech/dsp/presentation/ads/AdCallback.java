package dortanex.tech.dsp.presentation.ads;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.unfiled.RequestInfo;

/**
 * Steps of one creative request: started, response info, creative loaded by its page, or failed.
 */
public interface AdCallback {
    void onLoadStarted(@NonNull String requestId);

    void onRequestInfoReceived(@NonNull RequestInfo requestInfo);

    void onCreativeLoaded(@NonNull AdCreative creative);

    void onLoadFailed(@NonNull String requestId, @NonNull Throwable error);
}
