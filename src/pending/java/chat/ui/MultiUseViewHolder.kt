package chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.projectdetail.feed.ProjectDetailMcpLegacyCardState
import app.ui.binding8.ExpandableImageItemBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents
import com.altavik.feature.project_detail.chatv2.ChatCard
import com.altavik.feature.project_detail.chatv2.ProjectDetailMcpCard

internal class MultiUseViewHolder(
    private val binding: ExpandableImageItemBinding,
    private val onToggleExpand: (String) -> Unit,
    private val onUseToolMachineClick: (
        ChatEvents.MultiUseToolListItem,
        ChatEvents.McpLegacyItems.ComponentChild,
        Int
    ) -> Unit,
    private val onMcpLegacyView: (ChatCard, ProjectDetailMcpCard) -> Unit,
    private val mcpLegacyStateProvider: (ProjectDetailMcpCard) -> ProjectDetailMcpLegacyCardState
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The title is the key passed to onToggleExpand.
     */
    private var currentTitle: String? = null
    private var currentItem: ChatEvents.MultiUseToolListItem? = null

    init {
        binding.container.setOnClickListener {
            // Tapping toggles only while the arrow is visible, which bind ties to the item having
            // children.
            currentTitle?.takeIf { binding.projectDetailMultiArrow.visibility == View.VISIBLE }
                ?.let(onToggleExpand)
        }
    }

    fun bind(item: ChatEvents.MultiUseToolListItem, payloads: List<Any>) {
        currentItem = item
        currentTitle = item.title
        // An empty payload list means a full bind. The title is rewritten only on a full bind or a
        // MultiUseTitleChanged payload.
        if (payloads.isEmpty() || payloads.contains(ChatItemChangeType.MultiUseTitleChanged)) {
            binding.title.text = item.displayTitle
        }
        val hasChildren = item.children.isNotEmpty()
        binding.projectDetailMultiArrow.visibility = if (hasChildren) View.VISIBLE else View.GONE
        if (payloads.isEmpty() ||
            payloads.contains(ChatItemChangeType.MultiUseChildrenChanged) ||
            payloads.contains(ChatItemChangeType.ExpandChanged)
        ) {
            // Children are rebuilt from scratch on a full bind, on a children change, or on
            // ExpandChanged. A TextChild adds no view.
            binding.projectDetailMultiChildren.removeAllViews()
            item.children.forEach { child ->
                when (child) {
                    is ChatEvents.McpLegacyItems.ComponentChild -> {
                        binding.projectDetailMultiChildren.addView(
                            McpLegacyViews.createToolMachineView(
                                parent = binding.projectDetailMultiChildren,
                                child = child,
                                onUseToolMachineClick = onUseToolMachineClick
                            )
                        )
                    }

                    is ChatEvents.McpLegacyItems.TextChild -> Unit

                    is ChatEvents.McpLegacyItems.McpLegacyCardItem -> {
                        binding.projectDetailMultiChildren.addView(
                            McpLegacyViews.createMcpCardView(
                                parent = binding.projectDetailMultiChildren,
                                child = child,
                                onMcpLegacyView = onMcpLegacyView,
                                mcpLegacyStateProvider = mcpLegacyStateProvider
                            )
                        )
                    }
                }
            }
        }
        // Animation runs only for an ExpandChanged payload. Full binds snap to the final state, so
        // recycled rows never animate.
        val expandChanged = payloads.contains(ChatItemChangeType.ExpandChanged)
        rotateArrow(
            arrowView = binding.projectDetailMultiArrow,
            targetRotation = if (item.isExpanded) 180f else 0f,
            animate = expandChanged
        )
        binding.projectDetailMultiChildren.setExpanded(
            expanded = item.isExpanded && hasChildren,
            animate = expandChanged
        )
    }
}
