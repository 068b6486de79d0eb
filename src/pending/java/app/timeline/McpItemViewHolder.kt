package app.timeline

import androidx.recyclerview.widget.RecyclerView
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard
import com.altavik.feature.project_detail.chatv2.mcp_legacy.getCardTitle
import app.ui.binding8.ProfileHeaderBinding
import app.projectdetail.feed.ProjectDetailMcpLegacyCardState
import chat.ui.McpLegacyViews

class McpItemViewHolder(private val binding: ProfileHeaderBinding, private val uiEvents: ChatActionHandler) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: ProjectDetailItem.McpLegacyTool) {
        val card = item.card
        // The card argument is ignored; a selection reports only this item's id and the tapped
        // index, which may be null.
        val onSelect: (McpToolCard, Int?) -> Unit = { _, index -> uiEvents.onAction(ChatAction.OpenMcpLegacy(item.id, index)) }
        val cardState = ProjectDetailMcpLegacyCardState(
            calendarConfirmed = item.calendarConfirmed,
            readEmailMessageIds = item.readEmailMessageIds,
        )
        McpLegacyViews.bindCard(binding, card, onSelect, cardState, 3, ::shouldShowLandeMexMcpMore, card.getCardTitle(binding.root.context))
    }
}
