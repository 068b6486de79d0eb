package app.ralvedor

import com.altavik.shared.chatv2.landemex.domain.JsonRpcId

/**
 * Shared event contract for the RalveDor session events.
 *
 * Every variant carries its [sessionId], its [source], an optional [offset], a [replay] flag
 * and a set of [diagnostics].
 */
sealed interface SessionEvent2 {
    /** Session that owns this event. */
    val sessionId: String

    /** Optional question identifier. */
    val questionId: String?

    /** Request identifier backing this event, when applicable. */
    val requestId: String?

    /** Origin of this event, e.g. live delivery. */
    val source: EventSource

    /** Offset of this event, when known. */
    val offset: Long?

    /** Whether this event was delivered as part of a replay, when known. */
    val replay: Boolean?

    /** Delivery scope, when known. */
    val deliveryScope: DeliveryScope?

    /** Whether the delivery is replayable, when known. */
    val deliveryReplayable: Boolean?

    /** Diagnostic marks attached to this event. */
    val diagnostics: Set<Any?>

    /** A server request awaiting resolution. */
    data class ServerRequestPending(
        override val sessionId: String,
        val request: LandeMexServerRequest,
        override val questionId: String? = null,
        override val requestId: String? = request.requestId?.asString(),
        override val source: EventSource = request.source,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<Any?> = request.diagnostics,
    ) : SessionEvent2

    /** A pending server request was resolved. */
    data class ServerRequestResolved(
        override val sessionId: String,
        val rpcId: JsonRpcId,
        val requestUserInputResolution: UserInputResolution? = null,
        override val questionId: String? = null,
        override val requestId: String? = rpcId.asString(),
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<Any?> = emptySet(),
    ) : SessionEvent2

    /** A session context was received. */
    data class SessionContextReceived(
        override val sessionId: String,
        val context: LandeMexSessionContext,
        override val questionId: String? = context.activeTurnId,
        override val requestId: String? = context.requestId,
        override val source: EventSource = EventSource.Live,
        override val offset: Long? = null,
        override val replay: Boolean? = null,
        override val deliveryScope: DeliveryScope? = null,
        override val deliveryReplayable: Boolean? = null,
        override val diagnostics: Set<Any?> = emptySet(),
    ) : SessionEvent2

}
