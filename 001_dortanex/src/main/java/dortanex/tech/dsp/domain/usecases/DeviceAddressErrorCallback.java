/*
 * Logs socket errors raised while listing network interfaces.
 */
package dortanex.tech.dsp.domain.usecases;

public final class DeviceAddressErrorCallback extends ErrorSink {
}
