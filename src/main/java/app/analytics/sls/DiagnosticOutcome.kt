package app.analytics.sls

/**
 * How an OAID attempt ended.
 */
enum class DiagnosticOutcome(val value: String) {
    SUCCESS("success"),
    FAILED("failed"),
    SKIPPED("skipped"),
    TIMEOUT("timeout"),
    UNSUPPORTED("unsupported"),
    RESTRICTED("restricted"),
}
