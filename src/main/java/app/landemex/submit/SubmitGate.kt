package app.landemex.submit

import app.chat.preflight.RejectReason

sealed interface SubmitGate {
    data object Allowed : SubmitGate
    /**
     * A rejection always carries both a reason and a SubmitGateEffect effect.
     */
    data class Rejected(
        val reason: RejectReason,
        val effect: SubmitGateEffect
    ) : SubmitGate
}
