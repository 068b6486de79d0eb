package chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.chat3.CardPayload
import app.common.ids.ResourceIds
import app.ui.binding8.DualTextItemBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

class StatusViewHolder2(
    private val binding: DualTextItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    private var statusItem: ChatEvents.StatusItem? = null

    /**
     * Every call refreshes both texts; there is no payload handling.
     */
    fun bind(item: ChatEvents.StatusItem) {
        statusItem = item
        binding.secondaryText.text = item.title
        // The when is used as a value, so a new RunStatus value fails to compile here until it
        // gets a label.
        binding.primaryText.text = when (item.status) {
            CardPayload.RunStatus.Running -> binding.root.context.getString(ResourceIds.statusRunning)
            CardPayload.RunStatus.Completed -> binding.root.context.getString(ResourceIds.statusCompleted)
            CardPayload.RunStatus.Failed -> binding.root.context.getString(ResourceIds.statusFailed)
        }
    }
}
