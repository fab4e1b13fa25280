/*
 * Logs the inflation errors LayoutLoader catches, under this class's simple name.
 */
package dortanex.tech.dsp.domain.usecases;

public final class LayoutErrorCallback extends ErrorSink {
}
