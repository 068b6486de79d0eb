package app.chat3

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint

/**
 * A page of history to merge into the turns: the turns, the cursor it leaves, the reconnect
 * checkpoint, and the session events that came with it.
 */
interface ChatReconnectState {
    val sessionState: ChatV2HistoryCursor?

    val messages: List<ChatTurn>

    val pendingEvents: List<SessionEvent>

    val isReconnecting: Boolean

    val checkpoint: ChatV2ReconnectCheckpoint?
}
