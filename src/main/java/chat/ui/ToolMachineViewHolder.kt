/*
 * Binds a tool machine entry row by handing the root view, the item and the click callback to
 * bindToolMachineEntry.
 */
package chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.IconTextBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

class ToolMachineViewHolder(
    private val binding: IconTextBinding,
    private val onUseToolMachineClick: Function3<*, *, *, *>,
) : RecyclerView.ViewHolder(binding.root) {

    private var toolMachineItem: ChatEvents.ToolMachineEntryItem? = null

    fun bind(item: ChatEvents.ToolMachineEntryItem) {
        toolMachineItem = item
        bindToolMachineEntry(
            rootView = binding.root,
            item = item,
            onUseToolMachineClick = onUseToolMachineClick,
        )
    }
}
