/*
 * Logs advertising ID lookup errors under this class's simple name.
 */
package dortanex.tech.dsp.domain.usecases;

public final class AdvertisingIdErrorCallback extends ErrorSink {
}
