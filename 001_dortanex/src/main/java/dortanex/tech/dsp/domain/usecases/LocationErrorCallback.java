/*
 * Logs the SecurityException LocationProvider catches while reading the location.
 */
package dortanex.tech.dsp.domain.usecases;

public final class LocationErrorCallback extends ErrorSink {
}
