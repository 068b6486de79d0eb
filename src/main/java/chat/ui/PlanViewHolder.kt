/*
 * Renders a plan row with a header, an arrow and an expandable list of text, tool-machine and MCP
 * child views. bind honours RecyclerView payloads. An empty list means a full bind.
 * PlanTitleChanged refreshes the header, and PlanChildrenChanged or ExpandChanged rebuild the
 * children. Only ExpandChanged animates the arrow and the expansion. Tapping the info row sends
 * the plan id to onToggleExpand and changes nothing locally, because the expanded state is only
 * read from item.isExpanded during bind.
 */
package chat.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import resources.R
import app.ui.binding8.ImageCardItemBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents
import theme.ColorRes

class PlanViewHolder(
    private val binding: ImageCardItemBinding,
    private val onToggleExpand: (String) -> Unit,
    private val onUseToolMachineClick: Function3<*, *, *, *>,
    private val onMcpLegacyView: Function2<*, *, *>,
    private val mcpLegacyStateProvider: Function1<*, *>,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Read by onArrowClick; null until the first bind.
     */
    private var planId: String? = null
    /**
     * Passed to tool-machine child views. It must be set before renderChildren runs, which bind
     * does.
     */
    private var planItem: ChatEvents.PlanItem? = null

    init {
        binding.infoRow.setOnClickListener(::onArrowClick)
    }

    fun bind(item: ChatEvents.PlanItem, payloads: List<*>) {
        this.planItem = item
        this.planId = item.id
        // An empty payload list means a full bind, so the header is set then or on
        // PlanTitleChanged.
        if (payloads.isEmpty() || payloads.contains(ChatItemChangeType.PlanTitleChanged)) {
            binding.caption.text = item.headerText
        }

        // The badge, the caption margin and the arrow visibility are recomputed on every bind,
        // whatever the payloads.
        val hasContent = item.children.isNotEmpty()
        binding.badge.isVisible = hasContent
        binding.caption.updateLayoutParams<LinearLayout.LayoutParams> {
            // With no children the badge is hidden, so the caption drops its start margin to 0.
            marginStart =
                if (hasContent) binding.root.resources.getDimensionPixelSize(R.dimen.plan_item_spacing) else 0
        }
        binding.cover.isVisible = hasContent
        if (payloads.isEmpty() || payloads.contains(ChatItemChangeType.PlanChildrenChanged) || payloads.contains(
                ChatItemChangeType.ExpandChanged
            )
        ) {
            renderChildren(item.children)
        }

        // A full bind snaps to the final state, so recycled rows never animate; only ExpandChanged
        // does.
        val animate = payloads.contains(ChatItemChangeType.ExpandChanged)
        // The arrow points at 180 degrees when expanded and 0 when collapsed.
        binding.cover.rotateArrow((if (item.isExpanded) 180f else 0f), animate)
        // A plan with no children stays collapsed even if isExpanded is true.
        binding.expandableLayout.setExpanded(hasContent && item.isExpanded, animate)
    }

    private fun renderChildren(list: List<ChatEvents.McpLegacyItems>) {
        // Clearing first keeps a re-render from duplicating children.
        binding.expandableLayout.removeAllViews()
        list.forEach { child ->
            when (child) {
                is ChatEvents.McpLegacyItems.TextChild -> binding.expandableLayout.addView(createChildTextView(child.text))
                is ChatEvents.McpLegacyItems.ComponentChild -> binding.expandableLayout.addView(
                    McpLegacyViews.createToolMachineView(
                        binding.expandableLayout,
                        child,
                        onUseToolMachineClick,
                        planItem
                    )
                )

                is ChatEvents.McpLegacyItems.McpChild -> binding.expandableLayout.addView(
                    McpLegacyViews.createMcpCardView(
                        parent = binding.expandableLayout,
                        child = child,
                        onMcpLegacyView = onMcpLegacyView,
                        mcpLegacyStateProvider = mcpLegacyStateProvider,
                    )
                )
            }
        }
    }

    private fun createChildTextView(text: String): TextView {
        return TextView(binding.root.context).apply {
            this.text = text
            includeFontPadding = false
            setTextColor(context.getColor(ColorRes.planChildTextColor))
            // COMPLEX_UNIT_PX is used because getDimension already returns pixels; the sp unit
            // would scale them a second time.
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.plan_child_text_size))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = resources.getDimensionPixelSize(R.dimen.plan_item_spacing)
            }
        }
    }

    private fun onArrowClick(view: View) {
        // Taps are ignored when the arrow is hidden (no children) or when no plan has been bound.
        val id = planId.takeIf { binding.cover.isVisible } ?: return
        onToggleExpand.invoke(id)
    }
}
