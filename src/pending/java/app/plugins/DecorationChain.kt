/*
 * Runs a feed item through an ordered list of plugins, each one seeing the item left by the
 * plugins before it. With no plugins the item comes back unchanged.
 */
package app.plugins

import app.chat3.ChatTurn
import app.chat3.ChatV2Node
import com.altavik.feature.project_detail.chatv2.ProjectDetailFeedItem

class DecorationChain(
    private val decorators: List<ChatPlugin> = emptyList(),
) {
    fun decorate(
        turn: ChatTurn?,
        node: ChatV2Node?,
        item: ProjectDetailFeedItem,
        isLatestTurn: Boolean,
        context: ProjectDetailFeedDecorationContext,
    ): ProjectDetailFeedItem {
        var current = item
        // The request is rebuilt each pass so accepts and handle see the current item, not the
        // original; reordering decorators can change the result.
        decorators.forEach { decorator ->
            val request =
                ProjectDetailFeedDecorationRequest(
                    turn = turn,
                    node = node,
                    item = current,
                    isLatestTurn = isLatestTurn,
                )
            if (decorator.accepts(request)) {
                current = decorator.handle(request, context)
            }
        }
        return current
    }

    companion object {
        val EMPTY = DecorationChain()
    }
}
