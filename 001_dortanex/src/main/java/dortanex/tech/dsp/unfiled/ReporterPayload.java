/*
 * Immutable pair of request ID and session ID that is handed to each AnalyticReporter call.
 */
package dortanex.tech.dsp.unfiled;

public final class ReporterPayload {
    public final String requestId;
    public final String sessionId;

    public ReporterPayload(String requestId, String sessionId) {
        this.requestId = requestId;
        this.sessionId = sessionId;
    }
}
