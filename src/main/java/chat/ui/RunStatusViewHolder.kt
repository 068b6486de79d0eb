/*
 * Shows a run status row. The secondary text is the item's content, and the primary text is a
 * localized label for its run status.
 */
package chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.chat3.CardPayload
import resources.R
import app.ui.binding8.DualTextItemBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

class RunStatusViewHolder(
    private val binding: DualTextItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    private var statusItem: ChatEvents.StatusItem? = null

    fun bind(item: ChatEvents.StatusItem) {
        statusItem = item
        binding.secondaryText.text = item.content
        // This when is an expression without else, so it must cover every RunStatus case, and
        // adding a case stops this file from compiling.
        binding.primaryText.text = when (item.runStatus) {
            CardPayload.RunStatus.Running -> binding.root.context.getString(R.string.project_detail_feed_status_running)
            CardPayload.RunStatus.Completed -> binding.root.context.getString(R.string.project_detail_feed_status_completed)
            CardPayload.RunStatus.Failed -> binding.root.context.getString(R.string.project_detail_feed_status_failed)
        }
    }
}
