/*
 * Stateless helpers that turn protocol and runtime values into short string labels or codes, test
 * runtime states and chat modes against fixed sets, and read ids, statuses and error details from
 * JSON payloads. Each function depends only on its arguments and the immutable sets declared here,
 * so calls need no particular order.
 */
package app.network

import app.chat.ws.ConnectResult
import app.chatv2.landemex.LandeMexFrame
import app.chatv2.landemex.LandeMexMethod
import app.chatv2.landemex.InboundMessage
import app.chatv2.landemex.RpcMessageKind2
import app.ralvedor.EventSource
import app.ralvedor.RuntimeState
import app.ralvedor.LandeMexSessionEvent
import app.ralvedor.ThreadItem
import app.ralvedor.TurnStatus
import landemex.history.BaselineState
import landemex.history.ChatMode
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

internal object LandeMexMappings {
    /**
     * Matches the invalid frame's free-text reason exactly; any unlisted reason, including a
     * reworded one, falls to invalid_outer_frame.
     */
    fun outerFrameErrorCode(frame: LandeMexFrame.Invalid): String =
        when (frame.reason) {
            "root is not json object" -> "invalid_json"
            "missing native session_id" -> "missing_routing_identity"
            "invalid native delivery" -> "invalid_delivery"
            "unsupported app-server protocol" -> "protocol_mismatch"
            "unsupported code-native frame type" -> "unsupported_frame_type"
            else -> "invalid_outer_frame"
        }

    /**
     * Names the field at fault; a non-JSON root and any unknown reason both give frame.
     */
    fun outerFrameErrorField(frame: LandeMexFrame.Invalid): String =
        when (frame.reason) {
            "missing native session_id" -> "session_id"
            "invalid native delivery" -> "delivery"
            "unsupported app-server protocol" -> "protocol"
            "unsupported code-native frame type" -> "type"
            else -> "frame"
        }

    /**
     * Uses the same reasons as the code mapping but finer names: a non-JSON root gives
     * invalid_json_root against invalid_json, and a missing session id gives missing_session_id
     * against missing_routing_identity.
     */
    fun outerFrameErrorReason(frame: LandeMexFrame.Invalid): String =
        when (frame.reason) {
            "root is not json object" -> "invalid_json_root"
            "missing native session_id" -> "missing_session_id"
            "invalid native delivery" -> "invalid_delivery"
            "unsupported app-server protocol" -> "unsupported_protocol"
            "unsupported code-native frame type" -> "unsupported_frame_type"
            else -> "invalid_outer_frame"
        }

    val activeTurnStatuses: Set<TurnStatus> =
        setOf(TurnStatus.Queued, TurnStatus.Accepted, TurnStatus.Running)

    /**
     * Modes that rebuild history after a reconnect or recovery; isProjectionReplay accepts these
     * two plus the initial replace and append-newer modes.
     */
    val reconnectRecoveryKinds: Set<ChatMode> =
        setOf(
            ChatMode.ReconnectProjectionAppend,
            ChatMode.RecoveryRehydrateReplace,
        )

    /**
     * Covers states from opening the socket through interactive idle; unlike isActiveThreadState
     * it excludes Recovering and the projection-loading states.
     */
    fun isInitialActiveState(state: RuntimeState): Boolean =
        state in
            setOf(
                RuntimeState.ConnectingWs,
                RuntimeState.Initializing,
                RuntimeState.WaitingSessionContext,
                RuntimeState.Initialized,
                RuntimeState.StartingThread,
                RuntimeState.ResumingThread,
                RuntimeState.InteractiveIdle,
            )

    /**
     * Needs a non-null retryTrigger as well as a matching state, so a listed state without a
     * trigger gives false.
     */
    fun isActiveThreadState(state: LandeMexRuntimeState): Boolean =
        state.retryTrigger != null &&
            state.state in
            setOf(
                RuntimeState.Recovering,
                RuntimeState.LoadingInitialProjection,
                RuntimeState.LoadingReconnectProjection,
                RuntimeState.ConnectingWs,
                RuntimeState.Initializing,
                RuntimeState.WaitingSessionContext,
                RuntimeState.Initialized,
                RuntimeState.StartingThread,
                RuntimeState.ResumingThread,
                RuntimeState.InteractiveIdle,
            )

    /**
     * True only for an item-start event carrying an MCP tool call, and Replay sources pass as well
     * as Live ones.
     */
    val LandeMexSessionEvent.isLiveMcpToolStart: Boolean
        get() =
            this is LandeMexSessionEvent.ItemStarted &&
                this.source in setOf(EventSource.Live, EventSource.Replay) &&
                this.content is ThreadItem.McpToolCall

    val ChatMode.isNotCacheRestore: Boolean
        get() = this != ChatMode.CacheRestore

    fun isReleasingOrReleased(state: RuntimeState): Boolean =
        state == RuntimeState.Releasing || state == RuntimeState.Released

    /**
     * Exact, case-sensitive match against terminal names, including several spellings of one
     * outcome such as canceled and cancelled; null or any unlisted name gives false.
     */
    fun isTerminalStatusName(status: String?): Boolean =
        status in
            setOf(
                "completed",
                "interrupted",
                "failed",
                "canceled",
                "cancelled",
                "timedOut",
                "timeout",
                "timed_out",
                "blockedByBilling",
                "billingLimitReached",
                "blockedBySoftIntercept",
                "softIntercept",
                "soft_intercept_cost_exceeded",
            )

    /**
     * Notification and Invalid labels append the method's wire name or the reason, so those labels
     * vary per message.
     */
    fun describeMessageKind(message: InboundMessage): String =
        when (message) {
            is InboundMessage.ResultResponse -> "result_response"
            is InboundMessage.ErrorResponse -> "error_response"
            is InboundMessage.EmptyAckCandidate -> "empty_ack"
            is InboundMessage.ServerRequest -> "server_request"
            is InboundMessage.UnsupportedServerRequest -> "unsupported_server_request"
            is InboundMessage.InvalidRequest -> "invalid_request"
            is InboundMessage.InvalidParamsRequest -> "invalid_params_request"
            is InboundMessage.RequestWithoutId -> "request_without_id"
            is InboundMessage.InvalidResponse -> "invalid_response"
            is InboundMessage.Notification -> "notification:${message.method.wireName}"
            is InboundMessage.DroppedNotification -> "dropped_notification"
            is InboundMessage.Invalid -> "invalid:${message.reason}"
        }

    /**
     * For a failure, falls back to the cause's simple class name when its message is null, so the
     * result is never null.
     */
    fun describeSendResult(result: ConnectResult): String =
        when (result) {
            ConnectResult.Sent -> "Sent"
            ConnectResult.NotConnected -> "NotConnected"
            ConnectResult.QueueOverflow -> "QueueOverflow"
            is ConnectResult.Failure -> result.cause.message ?: result.cause.javaClass.simpleName
        }

    /**
     * The offset carried by AcceptedWithOffset is not included; only the kind is named.
     */
    fun describeBaseline(baseline: BaselineState): String =
        when (baseline) {
            is BaselineState.AcceptedWithOffset -> "accepted_with_offset"
            BaselineState.EmptyBaseline -> "empty_baseline"
            BaselineState.AcceptedWithoutOffset -> "accepted_without_offset"
        }

    /**
     * A null side is ignored: (null, 5) gives 5, (3, 7) gives 7, and only (null, null) gives null.
     */
    fun maxNullableOffset(
        lhs: Long?,
        rhs: Long?,
    ): Long? =
        when {
            lhs == null -> rhs
            rhs == null -> lhs
            else -> maxOf(lhs, rhs)
        }

    // Requesting the reaction that is already set clears it.
    fun applyReaction(
        currentReaction: app.chat3.FeedbackLike,
        requestedReaction: app.chat3.FeedbackLike,
    ): app.chat3.FeedbackLike =
        when (requestedReaction) {
            app.chat3.FeedbackLike.Liked ->
                if (currentReaction == app.chat3.FeedbackLike.Liked) {
                    app.chat3.FeedbackLike.None
                } else {
                    app.chat3.FeedbackLike.Liked
                }

            app.chat3.FeedbackLike.Disliked ->
                if (currentReaction == app.chat3.FeedbackLike.Disliked) {
                    app.chat3.FeedbackLike.None
                } else {
                    app.chat3.FeedbackLike.Disliked
                }

            // Requesting None always clears, whatever the current reaction.
            app.chat3.FeedbackLike.None -> app.chat3.FeedbackLike.None
        }

    /**
     * A null method is labelled response; otherwise the label follows the method's kind.
     */
    fun describeMessageRole(method: LandeMexMethod?): String =
        when (method?.kind) {
            null -> "response"
            RpcMessageKind2.Request -> "request"
            RpcMessageKind2.Notification -> "notification"
        }

    /**
     * CacheRestore is not among these modes.
     */
    fun ChatMode.isProjectionReplay(): Boolean =
        this == ChatMode.InitialRemoteReplace ||
            this == ChatMode.AppendNewer ||
            this == ChatMode.ReconnectProjectionAppend ||
            this == ChatMode.RecoveryRehydrateReplace

    // Keeps the first and last four characters of values longer than eight.
    fun abbreviate(value: String?): String {
        // Null and blank input both give an empty string; the value is not trimmed, so surrounding
        // spaces count toward the length.
        val stripped = value?.takeIf(String::isNotBlank) ?: return ""
        // Example: abcdefghijkl becomes abcd...ijkl, while a value of exactly eight characters is
        // returned whole.
        return if (stripped.length <= 8) stripped else stripped.take(4) + "..." + stripped.takeLast(4)
    }

    /**
     * Only these fields count, and errors are compared by code alone, so a new error message with
     * the same code is not a material change.
     */
    fun differsMaterially(
        previous: LandeMexRuntimeState,
        next: LandeMexRuntimeState,
    ): Boolean =
        previous.state != next.state ||
            previous.connectionEpoch != next.connectionEpoch ||
            previous.activeTurnId != next.activeTurnId ||
            previous.cursorFrozenReason != next.cursorFrozenReason ||
            previous.recoveryReason != next.recoveryReason ||
            previous.isIncrementalIncomplete != next.isIncrementalIncomplete ||
            previous.pendingServerRequestCount != next.pendingServerRequestCount ||
            previous.lastError?.code != next.lastError?.code

    /**
     * Gives a value only when the key holds a non-blank JSON string; numbers, booleans, objects
     * and JSON null all give null.
     */
    fun JsonObject.readNonBlankString(key: String): String? =
        (get(key) as? JsonPrimitive)
            ?.takeIf(JsonPrimitive::isString)
            ?.content
            ?.takeIf(String::isNotBlank)

    /**
     * InvalidRequest and InvalidResponse may lack an id; requests without id, invalid messages and
     * notifications always give null.
     */
    fun requestId(message: InboundMessage): String? =
        when (message) {
            is InboundMessage.ResultResponse -> message.id.asString()
            is InboundMessage.ErrorResponse -> message.id.asString()
            is InboundMessage.EmptyAckCandidate -> message.id.asString()
            is InboundMessage.ServerRequest -> message.id.asString()
            is InboundMessage.UnsupportedServerRequest -> message.id.asString()
            is InboundMessage.InvalidRequest -> message.id?.asString()
            is InboundMessage.InvalidParamsRequest -> message.id.asString()
            is InboundMessage.RequestWithoutId,
            is InboundMessage.Invalid,
            -> null

            is InboundMessage.InvalidResponse -> message.id?.asString()
            is InboundMessage.Notification,
            is InboundMessage.DroppedNotification,
            -> null
        }

    /**
     * Prefers a nested thread.id and falls back to a top-level threadId when thread is absent, not
     * an object, or has a blank id; e.g. thread with id "" plus threadId t1 gives t1.
     */
    fun threadIdOf(json: JsonElement): String? =
        (json as? JsonObject)?.get("thread")?.let { it as? JsonObject }?.readNonBlankString("id")
            ?: (json as? JsonObject)?.readNonBlankString("threadId")

    /**
     * Same lookup order as threadIdOf: turn.id first, then turnId.
     */
    fun readTurnId(json: JsonElement): String? =
        (json as? JsonObject)?.get("turn")?.let { it as? JsonObject }?.readNonBlankString("id")
            ?: (json as? JsonObject)?.readNonBlankString("turnId")

    /**
     * Falls back to a top-level status when turn.status is missing, so a payload's own status can
     * be read as the turn status.
     */
    fun readTurnStatus(json: JsonElement): String? =
        (json as? JsonObject)?.get("turn")?.let { it as? JsonObject }?.readNonBlankString("status")
            ?: (json as? JsonObject)?.readNonBlankString("status")

    /**
     * Reads only the nested turn.error.code, with no top-level fallback unlike the id and status
     * readers.
     */
    fun readTurnErrorCode(json: JsonElement): String? =
        (json as? JsonObject)
            ?.get("turn")
            ?.let { it as? JsonObject }
            ?.get("error")
            ?.let { it as? JsonObject }
            ?.readNonBlankString("code")

    /**
     * Same nested path as readTurnErrorCode, reading message instead.
     */
    fun readTurnErrorMessage(json: JsonElement): String? =
        (json as? JsonObject)
            ?.get("turn")
            ?.let { it as? JsonObject }
            ?.get("error")
            ?.let { it as? JsonObject }
            ?.readNonBlankString("message")

    /**
     * None maps to 0, so a reaction cleared by applyReaction encodes as 0.
     */
    fun reactionToCode(reaction: app.chat3.FeedbackLike): Int =
        when (reaction) {
            app.chat3.FeedbackLike.Liked -> 1
            app.chat3.FeedbackLike.Disliked -> 2
            app.chat3.FeedbackLike.None -> 0
        }
}
