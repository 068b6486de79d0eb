/*
 * Shows outline sections in a RecyclerView, one inflated row per section, with a page-prefixed
 * title and an optional bulleted content line. The adapter diffs each submitted list. Each holder
 * caps the content lines using the maxLines value passed in at construction.
 */
package chat.pptoutline

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.SimpleRowBinding
import res.R

class PptOutlineAdapter(
    private val maxLines: Int?,
) : ListAdapter<ChatV2OutlineSectionDisplay, PptOutlineAdapter.SectionViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val binding = SimpleRowBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return SectionViewHolder(binding, maxLines)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private object DiffCallback : DiffUtil.ItemCallback<ChatV2OutlineSectionDisplay>() {
        override fun areItemsTheSame(oldItem: ChatV2OutlineSectionDisplay, newItem: ChatV2OutlineSectionDisplay): Boolean {
            // Items are identified by page number plus title, so a change to content alone rebinds
            // the same row instead of replacing it. Two sections that share both values count as
            // the same item.
            return oldItem.pageNum == newItem.pageNum && oldItem.title == newItem.title
        }

        override fun areContentsTheSame(oldItem: ChatV2OutlineSectionDisplay, newItem: ChatV2OutlineSectionDisplay): Boolean {
            // Data class equality compares page number, title and content.
            return oldItem == newItem
        }
    }

    class SectionViewHolder(
        private val binding: SimpleRowBinding,
        private val maxLines: Int?,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ChatV2OutlineSectionDisplay) {
            binding.subtitleView.text = buildTitle(item)
            // Holders are recycled, so every visual property is set on each bind. Blank content
            // hides the view and clears its text, so a reused holder does not keep an earlier
            // row's bullet.
            binding.chatV2OutlineSectionContent.isVisible = item.content.isNotBlank()
            binding.chatV2OutlineSectionContent.text = if (item.content.isBlank()) "" else "• ${item.content}"
            binding.chatV2OutlineSectionContent.maxLines = maxLines ?: Int.MAX_VALUE
        }

        // The page prefix and the title get separate text sizes.
        private fun buildTitle(item: ChatV2OutlineSectionDisplay): SpannableString {
            // For page 3 and title "Intro" the text is "P3、Intro", and the prefix covers indices 0
            // to 3.
            val pagePrefix = "P${item.pageNum}、"
            val fullText = pagePrefix + item.title
            val spannable = SpannableString(fullText)
            // Both sizes are read in pixels from dimension resources on every bind.
            val pageNumSize = itemView.resources.getDimensionPixelSize(R.dimen.pageNumTextSize)
            val titleSize = itemView.resources.getDimensionPixelSize(R.dimen.titleTextSize)
            spannable.setSpan(
                AbsoluteSizeSpan(pageNumSize),
                0,
                pagePrefix.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            // An empty title would make a zero-length span, so the title span is added only when
            // text follows the prefix.
            if (fullText.length > pagePrefix.length) {
                spannable.setSpan(
                    AbsoluteSizeSpan(titleSize),
                    pagePrefix.length,
                    fullText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            return spannable
        }
    }
}
