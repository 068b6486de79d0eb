/*
 * Shows an error message as a section title row, and collapses the row completely when the message
 * is null or blank.
 */
package app.timeline

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.ProjectDetailTitleBinding

internal class SectionViewHolder(
    private val binding: ProjectDetailTitleBinding
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The height is captured from the inflated layout params at construction. It is restored when
     * a recycled, collapsed row gets a message again.
     */
    private val defaultHeightLayout = binding.root.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT

    fun bindSection(item: ProjectDetailItem.ErrorStatus) {
        if (item.message.isNullOrBlank()) {
            binding.titleText.text = null
            // 无内容时整行隐藏并把高度置 0，避免占位
            binding.root.visibility = View.GONE
            binding.root.layoutParams?.height = 0
        } else {
            binding.titleText.text = item.message
            binding.root.visibility = View.VISIBLE
            binding.root.layoutParams?.height = defaultHeightLayout
        }
        // The height is changed on the existing params object in place, so a layout pass has to be
        // requested explicitly.
        binding.root.requestLayout()
    }

}
