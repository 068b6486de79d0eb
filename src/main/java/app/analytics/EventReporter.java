/*
 * Declares the reporting contract. Each method takes a JSONObject of details plus a set of labels,
 * codes or an AdType. Implementers decide where the reports go. Callers pick the method that fits
 * the event: plain events, clicks, errors, ad responses and failures, status and result levels,
 * requests, or a bare labelled message.
 */
package app.analytics;

import org.json.JSONObject;

import torlelia.AdType;

public interface EventReporter {
    void logEvent(String eventType, String message, int code, JSONObject details);

    void logClick(String tag, String message, int code, JSONObject details);

    void logError(String source, String message, int code, JSONObject details);

    /**
     * AdType-keyed methods separate ad responses, failures and requests from the generic logEvent
     * path.
     */
    void logResponse(AdType type, String tag, String message, JSONObject details);

    void logFailure(AdType type, String tag, String message, JSONObject details);

    void logStatus(int level, String label, int index, JSONObject details);

    void logResult(int level, int code, String message, int index, JSONObject details);

    void logRequest(AdType type, String category, String label, String action, JSONObject details);

    void logMessage(String label, JSONObject details);
}
