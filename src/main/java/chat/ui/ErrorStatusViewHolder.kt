package chat.ui

import androidx.recyclerview.widget.RecyclerView
import resources.R
import app.ui.binding8.ProjectDetailTitleBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

/**
 * Error status viewholder.
 * Falls back to a default message when the error text is missing or blank.
 */
class ErrorStatusViewHolder(
    private val binding: ProjectDetailTitleBinding
) : RecyclerView.ViewHolder(binding.root) {
    private var item: ChatEvents.ErrorStatusItem? = null

    fun bind(item: ChatEvents.ErrorStatusItem, payloads: List<Any>) {
        // Stored before the payload check so the holder tracks the latest item even when rendering
        // is skipped.
        this.item = item
        if (payloads.isNotEmpty() && ChatItemChangeType.ErrorStatusChanged !in payloads) return
        // Null and blank error text both fall back to the default string.
        val text = item.content.ifBlank { null }
            ?: binding.root.context.getString(R.string.error_status_default_text)
        binding.titleText.text = text
    }
}
