/*
 * Sets a fixed title from a string resource, so every image-annotation row reads the same.
 */
package chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.TitledRowBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents
import resources.R

/** The image-annotation row: its title line only. */
class IconAnnotationViewHolder(
    private val binding: TitledRowBinding,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The item is never read, so rebinding to a different item leaves the row unchanged.
     */
    fun bind(item: ChatEvents.IconAnnotationItem) {
        binding.titleText.setText(R.string.project_detail_feed_icon_annotation)
    }
}
