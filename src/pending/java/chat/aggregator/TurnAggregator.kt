package chat.aggregator

import app.chat3.ChatV2Node
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import logging.Logger

class TurnAggregator (
    private val logger: Logger,
) {
    companion object {
        /** Emits [node] followed by all of its descendants, depth first. */
        private fun flatten(node: ChatV2Node): Flow<ChatV2Node> = flow {
            emit(node)
            // Each child's whole subtree is emitted before its next sibling, giving pre-order.
            for (child in node.children) {
                emitAll(flatten(child))
            }
        }
    }
}
