/*
 * Batch of history turns to prepend, mirroring HistoryBatchAppend field for field and exposing
 * them through ChatReconnectState getters.
 */
package app.chat3

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint

data class HistoryBatchPrepend(
    val sessionId: String,
    val turns: List<ChatTurn>,
    val cursor: ChatV2HistoryCursor,
    val reconnectCheckpoint: ChatV2ReconnectCheckpoint?,
    val hasMore: Boolean,
    val sideEffects: List<SessionEvent>
) : ChatReconnectState {
    /**
     * isReconnecting simply mirrors hasMore, so a batch with hasMore false reports false here.
     */
    override val isReconnecting: Boolean get() = hasMore
    override val messages: List<ChatTurn> get() = turns
    override val sessionState: ChatV2HistoryCursor? get() = cursor
    override val checkpoint: ChatV2ReconnectCheckpoint? get() = reconnectCheckpoint
    override val pendingEvents: List<SessionEvent> get() = sideEffects
}
