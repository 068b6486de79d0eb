/*
 * Binds a legacy tool card timeline item by passing the card, a tap callback, its calendar and
 * read-email state, a preview limit of three and the "+n" rule to McpLegacyViews.bindCard. A tap
 * on the card is sent out as an OpenMcpLegacy event.
 */
package app.timeline

import androidx.recyclerview.widget.RecyclerView
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard
import com.altavik.feature.project_detail.chatv2.mcp_legacy.previewCount
import com.altavik.feature.project_detail.chatv2.mcp_legacy.title
import app.ui.binding8.ProfileHeaderBinding
import app.projectdetail.feed.ProjectDetailMcpLegacyCardState
import chat.ui.McpLegacyViews

class McpItemViewHolder(private val binding: ProfileHeaderBinding, private val uiEvents: Callback) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: ProjectDetailItem.McpLegacyTool) {
        val card = item.card
        // The card handed back is ignored; the event names the card only by the item id and the
        // optional tapped index.
        val onSelect: (McpToolCard, Int?) -> Unit = { _, index -> uiEvents.invoke2(UiEvent.OpenMcpLegacy(item.id, index)) }
        val cardState = ProjectDetailMcpLegacyCardState(
            isCalendarConfirmed = item.isCalendarConfirmed,
            readEmailMessageIds = item.readEmailMessageIds,
        )
        McpLegacyViews.bindCard(binding, card, onSelect, cardState, 3, ::shouldShowLandeMexMcpMore, card.title(binding.root.context))
    }
}

/** A card's "+n" label shows while it has more preview items than its [maxPreviewLines]. */
fun shouldShowLandeMexMcpMore(card: McpToolCard, maxPreviewLines: Int): Boolean = card.previewCount() > maxPreviewLines
