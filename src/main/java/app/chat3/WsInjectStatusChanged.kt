/*
 * A WsEvent reporting an inject request's new status, with an optional reason and optional target
 * ids.
 */
package app.chat3

data class WsInjectStatusChanged(
    override val sessionId: String,
    val injectRequestId: String,
    val status: CardPayload.InjectStatus,
    val rawReason: String?,
    val targetQuestionId: String?,
    val targetRequestId: String?
) : WsEvent
