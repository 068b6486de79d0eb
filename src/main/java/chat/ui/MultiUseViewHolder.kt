/*
 * Shows a collapsible tool-list row made of a title, an arrow image and an expandable layout that
 * holds one view per child. bind follows RecyclerView partial-update payloads: it redraws the
 * title only for MultiUseTitleChanged and rebuilds the children only for MultiUseChildrenChanged
 * or ExpandChanged, while a full bind with no payloads does both. Container taps send the bound id
 * to onToggleExpand, and the expanded state itself comes from item.isExpanded on the next bind.
 */
package chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.projectdetail.feed.ProjectDetailMcpLegacyCardState
import app.ui.binding8.ExpandableImageItemBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents
import com.altavik.feature.project_detail.chatv2.mcp_legacy.McpToolCard

internal class MultiUseViewHolder(
    private val binding: ExpandableImageItemBinding,
    private val onToggleExpand: (String) -> Unit,
    private val onUseToolMachineClick: (
        ChatEvents.MultiUseToolListItem,
        ChatEvents.McpLegacyItems.ComponentChild,
        Int
    ) -> Unit,
    private val onMcpLegacyView: (McpToolCard, Int?) -> Unit,
    private val mcpLegacyStateProvider: (McpToolCard) -> ProjectDetailMcpLegacyCardState
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The row's stable id is the key passed to onToggleExpand.
     */
    private var currentTitle: String? = null
    private var currentItem: ChatEvents.MultiUseToolListItem? = null

    init {
        // The tap is ignored when nothing has been bound and when the arrow is hidden, which bind
        // does for rows without children.
        binding.container.setOnClickListener {
            currentTitle?.takeIf { binding.image.visibility == View.VISIBLE }
                ?.let(onToggleExpand)
        }
    }

    fun bind(item: ChatEvents.MultiUseToolListItem, payloads: List<Any>) {
        currentItem = item
        currentTitle = item.id
        if (payloads.isEmpty() || payloads.contains(ChatItemChangeType.MultiUseTitleChanged)) {
            binding.title.text = item.headerText
        }
        val hasChildren = item.children.isNotEmpty()
        // Set on every bind, payload-only ones included, so the click guard always matches the
        // current children.
        binding.image.visibility = if (hasChildren) View.VISIBLE else View.GONE
        if (payloads.isEmpty() ||
            payloads.contains(ChatItemChangeType.MultiUseChildrenChanged) ||
            payloads.contains(ChatItemChangeType.ExpandChanged)
        ) {
            // Clearing first keeps a rebuild from duplicating child views.
            binding.expandableLayout.removeAllViews()
            // TextChild entries add no view, so a row whose children are all text shows the arrow
            // but leaves the layout empty.
            item.children.forEach { child ->
                when (child) {
                    is ChatEvents.McpLegacyItems.ComponentChild -> {
                        binding.expandableLayout.addView(
                            McpLegacyViews.createToolMachineView(
                                parent = binding.expandableLayout,
                                child = child,
                                onUseToolMachineClick = onUseToolMachineClick,
                                row = item
                            )
                        )
                    }

                    is ChatEvents.McpLegacyItems.TextChild -> Unit

                    is ChatEvents.McpLegacyItems.McpChild -> {
                        binding.expandableLayout.addView(
                            McpLegacyViews.createMcpCardView(
                                parent = binding.expandableLayout,
                                child = child,
                                onMcpLegacyView = onMcpLegacyView,
                                mcpLegacyStateProvider = mcpLegacyStateProvider
                            )
                        )
                    }
                }
            }
        }
        // True only when an ExpandChanged payload is present, so full binds and other payloads
        // pass false as the second argument.
        val expandChanged = payloads.contains(ChatItemChangeType.ExpandChanged)
        binding.image.rotateArrow(if (item.isExpanded) 180f else 0f, expandChanged)
        // A row with isExpanded true but no children stays collapsed.
        binding.expandableLayout.setExpanded(item.isExpanded && hasChildren, expandChanged)
    }
}
