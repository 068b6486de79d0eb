/*
 * Turns a CnOaidDiagnostic into a flat parameter map and sends it as the oaid_fetch_result event.
 * The event goes through a caller-supplied track function or through AnalyticsFacade. Reporting
 * failures are logged and swallowed, so they never reach the caller.
 */
package app.analytics.sls

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.landemex.LogRegistry

internal object OaidDiagnostics {
    /**
     * Negative elapsed times are clamped to 0, so -5 becomes 0; the other fields pass through as
     * they are.
     */
    fun buildParams(diagnostic: CnOaidDiagnostic): Map<String, Any?> {
        return mapOf(
            "source" to diagnostic.source.value,
            "stage" to diagnostic.stage.value,
            "outcome" to diagnostic.outcome.value,
            "reason" to diagnostic.reason.value,
            "elapsed_ms" to diagnostic.elapsedMs.coerceAtLeast(0L),
            "fallback_attempted" to diagnostic.fallbackAttempted,
            "cache_present" to diagnostic.cachePresent,
            "sdk_code" to diagnostic.sdkCode,
            "exception_type" to diagnostic.exceptionType,
        )
    }

    /**
     * A non-null track replaces AnalyticsFacade entirely, so the event can be redirected or
     * captured; both paths use the same event name and parameters.
     */
    fun report(diagnostic: CnOaidDiagnostic, track: ((String, Map<String, Any?>) -> Unit)? = null) {
        val params = buildParams(diagnostic)

        try {
            if (track != null) {
                track("oaid_fetch_result", params)
            } else {
                AnalyticsFacade.trackEvent(
                    type = EventType.RESULT,
                    infoOrigin = "oaid",
                    infoEntity = "fetch",
                    eventName = "oaid_fetch_result",
                    spec = params,
                )
            }
        } catch (t: Throwable) {
            if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w("CnOaidDiagnostics", "report OAID diagnostic failed", t)
                }
            }
        }
    }
}
