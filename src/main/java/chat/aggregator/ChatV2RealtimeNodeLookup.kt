package chat.aggregator

import app.chat3.ChatTurn
import app.chat3.ChatV2Node

/**
 * A realtime node together with its turn and its parent node, if any.
 */
data class ChatV2RealtimeNodeLookup(
    val turn: ChatTurn,
    val node: ChatV2Node,
    val parentNode: ChatV2Node?
)
