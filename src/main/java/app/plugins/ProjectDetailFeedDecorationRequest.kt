/*
 * Bundles a feed item, its optional turn and node, and a latest-turn flag for plugins.
 */
package app.plugins

import app.chat3.ChatTurn
import app.chat3.ChatV2Node
import com.altavik.feature.project_detail.chatv2.ProjectDetailFeedItem

data class ProjectDetailFeedDecorationRequest(
    val turn: ChatTurn?,
    val node: ChatV2Node?,
    val item: ProjectDetailFeedItem,
    val isLatestTurn: Boolean,
)
