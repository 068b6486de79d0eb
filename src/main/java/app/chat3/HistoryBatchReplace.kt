/*
 * Packages one session's history batch behind ChatReconnectState, with the same fields and
 * mappings as HistoryBatchRecoveryReplaceOverlay. Its distinct type lets callers tell the two
 * batch cases apart.
 */
package app.chat3

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint

data class HistoryBatchReplace(
    val sessionId: String,
    val turns: List<ChatTurn>,
    val cursor: ChatV2HistoryCursor,
    val reconnectCheckpoint: ChatV2ReconnectCheckpoint?,
    val hasMore: Boolean,
    val sideEffects: List<SessionEvent>,
) : ChatReconnectState {
    override val isReconnecting: Boolean
        get() = hasMore
    override val messages: List<ChatTurn>
        get() = turns

    /**
     * The cursor serves as session state, so readers get the oldest and latest ids from it.
     */
    override val sessionState: ChatV2HistoryCursor
        get() = cursor

    override val checkpoint: ChatV2ReconnectCheckpoint?
        get() = reconnectCheckpoint

    override val pendingEvents: List<SessionEvent>
        get() = sideEffects
}
