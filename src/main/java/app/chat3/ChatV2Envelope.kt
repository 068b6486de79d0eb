/*
 * Holds one decoded chat envelope and its raw map, with flags derived from its type and status.
 */
package app.chat3

public data class ChatV2Envelope(
    val type: EnvelopeType,
    val offset: Int?,
    val card: ChatV2EnvelopeCard?,
    val event: Map<String, Any?>?,
    val errorMessage: String,
    val status: String,
    val traceId: String,
    val raw: Map<String, Any?>,
) {
    /**
     * True only when the type is Card and a card payload is actually present.
     */
    val isCard: Boolean get() = type == EnvelopeType.Card && card != null
    /**
     * Status matching ignores case and surrounding spaces, so a Done envelope with status " Failed
     * " counts.
     */
    val isFailed: Boolean get() = type == EnvelopeType.Done && status.trim().lowercase() == "failed"
    val isPong: Boolean get() = type == EnvelopeType.Pong
}
