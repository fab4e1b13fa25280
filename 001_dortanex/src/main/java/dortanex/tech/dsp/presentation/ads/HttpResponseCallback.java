/*
 * Bridges an OkHttp call to a DataCallback. A received body is read in full, parsed by
 * ResponseParser into AdContent and handed to onData. A transport failure, a missing body or any
 * error while reading or parsing goes to onError as an IOException.
 */
package dortanex.tech.dsp.presentation.ads;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import parsing.ParseConfig;
import dortanex.tech.dsp.domain.usecases.ResponseParser;
import dortanex.tech.dsp.unfiled.AdContent;
import dortanex.tech.dsp.unfiled.DataCallback;

public final class HttpResponseCallback implements Callback {
    final BaseAd ad;
    final DataCallback callback;
    public HttpResponseCallback(final BaseAd ad, final DataCallback callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull final Call call, @NonNull final IOException cause) {
        callback.onError(cause);
    }

    @Override
    public void onResponse(@NonNull final Call call, @NonNull final Response response) {
        // Try-with-resources closes the original response on every exit, including the early
        // return when the body is missing.
        try (Response res = response) {
            // Получаем тело ответа, чтобы потом его подсунуть новому ответу
            final ResponseBody responseBody = res.body();
            if (responseBody == null) {
                // Неожиданно пустой ответ
                this.callback.onError(new IOException("Empty response body"));
                return;
            }
            // bytes() consumes the whole body, so the parser gets a rebuilt response whose body is
            // a fresh copy of those bytes with the same content type.
            final ResponseBody copyRBody = ResponseBody.create(responseBody.contentType(), responseBody.bytes());
            final Response mockResponse = res.newBuilder().body(copyRBody).build();
            final ResponseParser responseParser = new ResponseParser();
            final AdContent adContent = responseParser.parse(mockResponse, new ParseConfig());
            this.callback.onData(adContent);
        } catch (Throwable error) {
            // Any Throwable is reported as an IOException, and a non-IO error is wrapped so that
            // it becomes the cause.
            this.callback.onError(error instanceof IOException? error: new IOException(error));
        }
    }
}
