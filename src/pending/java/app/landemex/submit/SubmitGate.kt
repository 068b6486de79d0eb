package app.landemex.submit

sealed interface SubmitGate {
    data object Allowed : SubmitGate
    /**
     * A rejection always carries both a reason and a ChatCard effect.
     */
    data class Rejected(
        val reason: RejectReason,
        val effect: ChatCard
    ) : SubmitGate
}
