/*
 * Hands a legacy MCP tool card to McpLegacyViews.bindCard and looks up the card's state through
 * mcpLegacyStateProvider on every bind.
 */
package chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.projectdetail.feed.ProjectDetailMcpLegacyCardState
import app.ui.binding8.ProfileHeaderBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard

internal class McpLegacyViewHolder(
    private val binding: ProfileHeaderBinding,
    private val onMcpLegacyView: (McpToolCard, Int?) -> Unit,
    private val mcpLegacyStateProvider: (McpToolCard) -> ProjectDetailMcpLegacyCardState
) : RecyclerView.ViewHolder(binding.root) {
    private var currentItem: ChatEvents.McpLegacyToolItem? = null

    fun bind(item: ChatEvents.McpLegacyToolItem) {
        currentItem = item
        // The state is fetched again on each bind, so rebinding the same card picks up any change
        // in its state.
        McpLegacyViews.bindCard(
            binding = binding,
            item = item.card,
            onMcpLegacyView = onMcpLegacyView,
            state = mcpLegacyStateProvider(item.card)
        )
    }
}
