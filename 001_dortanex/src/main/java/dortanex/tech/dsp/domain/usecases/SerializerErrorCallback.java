/*
 * Logs a JSONException raised while serializing an ad request.
 */
package dortanex.tech.dsp.domain.usecases;

public final class SerializerErrorCallback extends ErrorSink {
}
