/*
 * Holds the input bar's gating flags. canSubmitVisual, sendRejectReason and
 * networkErrorPlaceholder take their defaults from other constructor arguments, and copy keeps
 * their current values rather than recomputing them.
 */
package app.projectdetail2

data class ProjectDetailInputGateUiState(
    val canSend: Boolean = false,
    val canInject: Boolean = false,
    val canStop: Boolean = false,
    val canSubmitVisual: Boolean = canSend || canInject,
    val injectDisabled: Boolean = true,
    val disabledReason: String? = null,
    val disabledReasonCode: DisabledReasonCode? = null,
    val transientPlaceholder: String? = null,
    val sendRejectReason: String? = disabledReason,
    val networkErrorPlaceholder: String? = transientPlaceholder,
    val voiceTranscribing: Boolean = false,
)
