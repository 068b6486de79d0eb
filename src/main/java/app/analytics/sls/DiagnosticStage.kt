package app.analytics.sls

/**
 * The step of an OAID attempt a diagnostic was recorded at.
 */
enum class DiagnosticStage(val value: String) {
    PRECHECK("precheck"),
    INIT("init"),
    BIND("bind"),
    CALLBACK("callback"),
}
