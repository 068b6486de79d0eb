/*
 * Builds ChatV2RuntimeTrackEvent values for chat runtime outcomes, each method fixing one
 * ChatV2TrackKind and filling a map of snake_case keys from its arguments. The object holds no
 * state, so its methods can be called in any order, and each call constructs a new event. Nullable
 * inputs are flattened before they reach the map: missing strings become empty through orEmpty and
 * missing offsets become -1, so the fixed keys are present even when data is absent. Reconnect
 * checkpoints go through the shared putReconnectFields helper, and card types are rendered through
 * toSnakeCaseName.
 */
package app.chat.tracking

import app.chat3.CardType
import app.chat3.ChatV2RuntimeState
import app.chat3.WsCardDelta
import app.chat3.WsTerminal

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint

object ChatV2TrackEventFactory {
    fun initNewProjectError(errorMessage: String?): ChatV2RuntimeTrackEvent {
        return ChatV2RuntimeTrackEvent(
            kind = ChatV2TrackKind.InitNewProjectError,
            spec = mapOf(
                "result" to "fail",
                "error_message" to errorMessage.orEmpty()
            )
        )
    }

    fun promptAction(
        action: String,
        prompt: String,
        success: Boolean,
        errorMessage: String,
        extraSpec: Map<String, Any?>
    ): ChatV2RuntimeTrackEvent {
        return ChatV2RuntimeTrackEvent(
            kind = ChatV2TrackKind.PromptAction,
            spec = buildMap {
                // extraSpec goes in first so the fixed keys written below overwrite any same-named
                // caller entries; for example, an extraSpec "result" of "ok" ends up as "fail"
                // when success is false.
                putAll(extraSpec)
                put("action", action)
                // The outcome is stored twice, as the string under result and as the Boolean under
                // success.
                put("result", if (success) "success" else "fail")
                put("success", success)
                put("error_message", errorMessage)
                put("prompt", prompt)
            }
        )
    }

    /**
     * Writes the three checkpoint keys; with a null checkpoint, or null fields inside it, they
     * become -1 for router_offset and empty strings for the IDs.
     */
    private fun MutableMap<String, Any?>.putReconnectFields(
        checkpoint: ChatV2ReconnectCheckpoint?
    ) {
        put("router_offset", checkpoint?.offset ?: -1)
        put("question_id", checkpoint?.questionId.orEmpty())
        put("request_id", checkpoint?.requestId.orEmpty())
    }

    fun refreshHistoryShow(
        state: ChatV2RuntimeState,
        turnCount: Int,
        feedCount: Int,
        hasMore: Boolean,
        checkpoint: ChatV2ReconnectCheckpoint?
    ): ChatV2RuntimeTrackEvent {
        return ChatV2RuntimeTrackEvent(
            kind = ChatV2TrackKind.RefreshHistoryShow,
            spec = buildMap {
                put("shell_state", state.sessionState::class.java.simpleName)
                put("oldest_message_id", state.historyCursor.oldestMessageId.orEmpty())
                put("latest_message_id", state.historyCursor.latestMessageId.orEmpty())
                // True only when a checkpoint exists and its isValid() returns true; a null
                // checkpoint gives false.
                put("need_reconnect", checkpoint?.isValid() == true)
                // The checkpoint fields are written whether or not it is valid, so need_reconnect
                // is the only place validity is recorded.
                putReconnectFields(checkpoint)
                put("turn_count", turnCount)
                put("feed_count", feedCount)
                put("has_more", hasMore)
            }
        )
    }

    fun resumeError(
        errorMessage: String?,
        trigger: String
    ): ChatV2RuntimeTrackEvent {
        return ChatV2RuntimeTrackEvent(
            kind = ChatV2TrackKind.ResumeError,
            spec = mapOf(
                "result" to "fail",
                "trigger" to trigger,
                "error_message" to errorMessage.orEmpty()
            )
        )
    }

    /**
     * Shares the WsCardState kind with terminalCardState; card_state_source of "selected_card" or
     * "terminal" tells the two apart.
     */
    fun selectedCardState(event: WsCardDelta): ChatV2RuntimeTrackEvent {
        return ChatV2RuntimeTrackEvent(
            kind = ChatV2TrackKind.WsCardState,
            spec = buildMap {
                put("card_state_source", "selected_card")
                put("card_type", toSnakeCaseName(event.node.cardType))
                put("node_id", event.node.nodeKey)
                put("question_id", event.node.questionId)
                put("request_id", event.node.requestId)
                put("node_lifecycle", event.node.lifecycle.name)
                // A null offset is recorded as -1, the same default putReconnectFields uses.
                put("router_offset", event.offset ?: -1)
            }
        )
    }

    fun syncQuestionError(errorMessage: String?): ChatV2RuntimeTrackEvent {
        return ChatV2RuntimeTrackEvent(
            kind = ChatV2TrackKind.SyncQuestionError,
            spec = mapOf(
                "result" to "fail",
                "error_message" to errorMessage.orEmpty()
            )
        )
    }

    /**
     * Returns the card type's own value unchanged when it is not blank (empty or whitespace only);
     * otherwise it derives a name from cardType.name. The regex splits only where a lowercase
     * letter meets an uppercase one, so "ImageCard" becomes "image_card", but "HTMLCard" becomes
     * "htmlcard" because no lowercase letter precedes C.
     */
    fun toSnakeCaseName(cardType: CardType): String {
        val raw = cardType.value
        if (!raw.isBlank()) {
            return raw
        }
        return cardType.name
            .replace(Regex("([a-z])([A-Z])"), "$1_$2")
            .lowercase()
    }

    /**
     * This and the expression-bodied builders after it copy their non-null arguments straight into
     * the map with no defaulting.
     */
    fun wsClose1012Received(
        sessionId: String,
        hasPendingReplay: Boolean,
        hasCandidate: Boolean
    ) = ChatV2RuntimeTrackEvent(
        kind = ChatV2TrackKind.WsClose1012Received,
        spec = mapOf(
            "session_id" to sessionId,
            "has_pending_replay" to hasPendingReplay,
            "has_candidate" to hasCandidate
        )
    )

    fun wsDrainErrorReceived(
        sessionId: String,
        questionId: String,
        requestId: String,
        retryable: Boolean,
        hasLocalUserCard: Boolean
    ) = ChatV2RuntimeTrackEvent(
        kind = ChatV2TrackKind.WsDrainErrorReceived,
        spec = mapOf(
            "session_id" to sessionId,
            "question_id" to questionId,
            "request_id" to requestId,
            "retryable" to retryable,
            "has_local_user_card" to hasLocalUserCard
        )
    )

    fun wsDrainReplay(
        sessionId: String,
        questionId: String,
        requestId: String,
        retryCount: Int,
        latencyMs: Long,
        source: String
    ) = ChatV2RuntimeTrackEvent(
        kind = ChatV2TrackKind.WsDrainReplay,
        spec = mapOf(
            "session_id" to sessionId,
            "question_id" to questionId,
            "request_id" to requestId,
            "retry_count" to retryCount,
            "latency_ms" to latencyMs,
            "source" to source
        )
    )

    /**
     * Uses the same keys as wsDrainReplay, except that reason takes the place of latency_ms.
     */
    fun wsDrainReplayFailed(
        sessionId: String,
        questionId: String,
        requestId: String,
        retryCount: Int,
        reason: String,
        source: String
    ) = ChatV2RuntimeTrackEvent(
        kind = ChatV2TrackKind.WsDrainReplayFailed,
        spec = mapOf(
            "session_id" to sessionId,
            "question_id" to questionId,
            "request_id" to requestId,
            "retry_count" to retryCount,
            "reason" to reason,
            "source" to source
        )
    )

    /**
     * result is passed through as given rather than derived from a Boolean as in promptAction.
     */
    fun wsIntercept(
        state: String,
        result: String,
        errorMessage: String,
        wsStatus: String
    ) = ChatV2RuntimeTrackEvent(
        kind = ChatV2TrackKind.WsIntercept,
        spec = mapOf(
            "state" to state,
            "result" to result,
            "error_message" to errorMessage,
            "ws_status" to wsStatus
        )
    )

    /**
     * The checkpoint is non-null here, so putReconnectFields' defaults apply only to its null
     * fields; state is always "reconnect".
     */
    fun wsReconnect(
        checkpoint: ChatV2ReconnectCheckpoint,
        result: String,
        errorMessage: String
    ): ChatV2RuntimeTrackEvent {
        return ChatV2RuntimeTrackEvent(
            kind = ChatV2TrackKind.WsReconnect,
            spec = buildMap {
                put("state", "reconnect")
                put("result", result)
                putReconnectFields(checkpoint)
                put("error_message", errorMessage)
            }
        )
    }

    /**
     * Records the terminal state and error but no node identifiers, unlike selectedCardState.
     */
    fun terminalCardState(event: WsTerminal): ChatV2RuntimeTrackEvent {
        return ChatV2RuntimeTrackEvent(
            kind = ChatV2TrackKind.WsCardState,
            spec = buildMap {
                put("card_state_source", "terminal")
                put("terminal_state", event.terminalState.name)
                put("error_message", event.errorMessage.orEmpty())
                put("router_offset", event.offset ?: -1)
            }
        )
    }
}
