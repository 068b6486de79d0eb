/*
 * Shows a user abort row's content. The text is set on a full bind or when the payloads include
 * UserAbortChanged; other payloads leave it as it is.
 */
package chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.TextItemBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

class UserAbortViewHolder(
    private val binding: TextItemBinding,
) : RecyclerView.ViewHolder(binding.root) {

    private var userAbortItem: ChatEvents.UserAbortItem? = null

    fun bind(item: ChatEvents.UserAbortItem, payloads: List<*>) {
        userAbortItem = item
        if (payloads.isNotEmpty() && !payloads.contains(ChatItemChangeType.UserAbortChanged)) {
            return
        }
        binding.messageText.text = item.content
    }
}
