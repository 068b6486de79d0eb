package app.projectdetail.feed

import androidx.recyclerview.widget.DiffUtil
import chat.ui.ChatItemChangeType
import com.altavik.feature.project_detail.chatv2.ChatEvents

object ChatItemDiffCallback : DiffUtil.ItemCallback<ChatEvents>() {

    override fun areItemsTheSame(oldItem: ChatEvents, newItem: ChatEvents): Boolean {
        // Identity is the id alone; a changed id means removal plus insertion, never an in-place
        // update.
        return oldItem.id == newItem.id
    }

    /**
     * Content check: items are unchanged when they are equal (==)
     */
    override fun areContentsTheSame(oldItem: ChatEvents, newItem: ChatEvents): Boolean {
        return oldItem == newItem
    }

    /**
     * Payload: Tell RecyclerView precisely which part varies to implement optimized Partial Bind.
     * Return null when there is no partial payload.
     */
    override fun getChangePayload(oldItem: ChatEvents, newItem: ChatEvents): Any? {
        // DiffUtil asks for a payload only when ids match but contents differ; a null result means
        // a full rebind of the item.
        return when {
            // Text chunk delta
            oldItem is ChatEvents.TextChunkItem && newItem is ChatEvents.TextChunkItem -> {
                // Only a text difference gives a payload; any other field change falls back to a
                // full rebind.
                if (oldItem.text != newItem.text) ChatItemChangeType.TextDelta else null
            }
            // Project header changed
            oldItem is ChatEvents.ProjectHeaderItem && newItem is ChatEvents.ProjectHeaderItem -> {
                if (oldItem != newItem) ChatItemChangeType.ProjectHeaderChanged else null
            }
            oldItem is ChatEvents.UserAbortItem && newItem is ChatEvents.UserAbortItem -> {
                if (oldItem != newItem) ChatItemChangeType.UserAbortChanged else null
            }
            oldItem is ChatEvents.ErrorStatusItem && newItem is ChatEvents.ErrorStatusItem -> {
                if (oldItem != newItem) ChatItemChangeType.ErrorStatusChanged else null
            }
            // thinking status change
            oldItem is ChatEvents.ThinkingItem && newItem is ChatEvents.ThinkingItem -> {
                // The list is empty when the items differ only in fields other than text and
                // expanded.
                if (oldItem != newItem) buildList {
                    if (oldItem.text != newItem.text || oldItem.isExpanded != newItem.isExpanded) {
                        add(ChatItemChangeType.ThinkingChanged)
                    }
                } else null
            }
            // Both tool item kinds report the same UseToolChanged payload.
            oldItem is ChatEvents.ToolMachineEntryItem && newItem is ChatEvents.ToolMachineEntryItem -> {
                if (oldItem != newItem) ChatItemChangeType.UseToolChanged else null
            }
            oldItem is ChatEvents.McpLegacyToolItem && newItem is ChatEvents.McpLegacyToolItem -> {
                if (oldItem != newItem) ChatItemChangeType.UseToolChanged else null
            }
            // plan item Partial Update
            oldItem is ChatEvents.PlanItem && newItem is ChatEvents.PlanItem -> {
                // Several flags can be set at once. For example, a changed title and expanded
                // state give [PlanTitleChanged, ExpandChanged].
                if (oldItem != newItem) buildList {
                    if (oldItem.headerText != newItem.headerText) add(ChatItemChangeType.PlanTitleChanged)
                    if (oldItem.isExpanded != newItem.isExpanded) add(ChatItemChangeType.ExpandChanged)
                    if (oldItem.children != newItem.children) add(ChatItemChangeType.PlanChildrenChanged)
                } else null
            }
            // multiuse tool list item Partial Update
            oldItem is ChatEvents.MultiUseToolListItem && newItem is ChatEvents.MultiUseToolListItem -> {
                if (oldItem != newItem) buildList {
                    if (oldItem.headerText != newItem.headerText) add(ChatItemChangeType.MultiUseTitleChanged)
                    // ExpandChanged is shared with plan items, so one expand handler serves both.
                    if (oldItem.isExpanded != newItem.isExpanded) add(ChatItemChangeType.ExpandChanged)
                    if (oldItem.children != newItem.children) add(ChatItemChangeType.MultiUseChildrenChanged)
                } else null
            }
            // status update
            oldItem is ChatEvents.StatusItem && newItem is ChatEvents.StatusItem -> {
                // Compares status only; other field changes give no payload.
                if (oldItem.runStatus != newItem.runStatus) ChatItemChangeType.ToolStatus else null
            }
            oldItem is ChatEvents.IconAnnotationItem && newItem is ChatEvents.IconAnnotationItem -> {
                if (oldItem != newItem) ChatItemChangeType.IconAnnotationChanged else null
            }
            oldItem is ChatEvents.ScheduleItem && newItem is ChatEvents.ScheduleItem -> {
                if (oldItem != newItem) ChatItemChangeType.ScheduleChanged else null
            }
            oldItem is ChatEvents.CapabilityEvent && newItem is ChatEvents.CapabilityEvent -> {
                if (oldItem != newItem) ChatItemChangeType.CapabilityGuideChanged else null
            }
            oldItem is ChatEvents.ActionAreaItem && newItem is ChatEvents.ActionAreaItem -> {
                if (oldItem != newItem) ChatItemChangeType.ActionState else null
            }
            else -> null
        }
    }
}
