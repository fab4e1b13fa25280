/*
 * Logs ConsentChecker's missing-permission error under this class's simple name.
 */
package dortanex.tech.dsp.domain.usecases;

public final class ConsentCallback extends ErrorSink {
}
