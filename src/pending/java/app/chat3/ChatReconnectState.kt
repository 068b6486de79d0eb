package app.chat3

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint

/**
 * A page of history to merge into the turns: the turns, the cursor it leaves, the reconnect
 * checkpoint, and the session events that came with it.
 */
sealed interface ChatReconnectState {
    /** More history remains to be loaded. */
    val isReconnecting: Boolean
    val messages: List<ChatTurn>
    val sessionState: ChatV2HistoryCursor?
    val checkpoint: ChatV2ReconnectCheckpoint?
    val pendingEvents: List<SessionEvent>
}
