/*
 * An IllegalStateException that carries a diagnostic outcome, reason, stage and code. By default
 * it is a failed callback exception with code -1, using the reason's value as its message.
 */
package app.analytics.sls

internal class DiagnosticException(
    val outcome: DiagnosticOutcome = DiagnosticOutcome.FAILED,
    val reason: DiagnosticReason = DiagnosticReason.EXCEPTION,
    val stage: DiagnosticStage = DiagnosticStage.CALLBACK,
    val code: Int = -1,
    message: String = reason.value,
    cause: Throwable? = null,
) : IllegalStateException(message, cause)
