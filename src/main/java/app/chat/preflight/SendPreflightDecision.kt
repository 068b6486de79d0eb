/*
 * A send check either allows sending or rejects it with a reason and effect.
 */
package app.chat.preflight

sealed interface SendPreflightDecision {
    data object Allowed : SendPreflightDecision

    data class Rejected(
        val reason: RejectReason,
        val effect: SendEffect
    ) : SendPreflightDecision
}
