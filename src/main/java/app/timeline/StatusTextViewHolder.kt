/*
 * Shows a migration notice in a label. Resource text is resolved through the context, and blank
 * plain text is replaced by a fallback string resource.
 */
package app.timeline

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.LabelBinding
import app.common.ids.ResourceIds

class StatusTextViewHolder(val binding: LabelBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: ProjectDetailItem.MigrationNotice) {
        binding.root.text = when (val text = item.message) {
            is TimelineText.Resource -> binding.root.context.getString(text.resId)
            is TimelineText.Text -> text.value.ifBlank {
                binding.root.context.getString(ResourceIds.noticeFallbackText)
            }
        }
    }
}
