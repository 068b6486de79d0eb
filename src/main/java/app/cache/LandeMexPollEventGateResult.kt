/*
 * Outcome of one gate check; only Resume sets shouldResume to true.
 */
package app.cache

data class LandeMexPollEventGateResult(
    val decision: PollEventDecision,
    val shouldResume: Boolean = false,
    val diagnosticMessage: String? = null,
    val compatibilityDiagnostic: String? = null
)
