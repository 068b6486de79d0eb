/*
 * Shows SkillDisplayItem rows in a RecyclerView. ListAdapter diffs each submitted list with the
 * callback below, and onCreateViewHolder inflates one CardBinding per row. Each holder's bind sets
 * the folder or file icon, the name, an optional child-count subtitle and a click listener that
 * passes the item to onItemClick.
 */
package app.skill.files

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.common.ids.ResourceIds
import app.res2.DrawableIds
import app.ui.binding11.CardBinding

/**
 * RecyclerView adapter for the skill file browser list.
 *
 * ```
 * [icon] item_name.ext          ← file
 *        subtitle               ← (optional, dir child count)
 * ```
 */
internal class SkillFileListAdapter(
    private val onItemClick: (SkillDisplayItem) -> Unit
) : ListAdapter<SkillDisplayItem, SkillFileListAdapter.SkillFileViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SkillDisplayItem>() {
            // A row's identity is its kind plus its name. A folder and a file both named "lib" are
            // therefore different rows. The same kind and name keep their row even when the entry
            // changes.
            override fun areItemsTheSame(oldItem: SkillDisplayItem, newItem: SkillDisplayItem): Boolean =
                oldItem.isDirectory == newItem.isDirectory && oldItem.name == newItem.name

            // Kind, name, childCount and fileEntry are compared, so a changed fileEntry under the
            // same name triggers a rebind.
            override fun areContentsTheSame(oldItem: SkillDisplayItem, newItem: SkillDisplayItem): Boolean =
                oldItem.isDirectory == newItem.isDirectory && oldItem.name == newItem.name &&
                    oldItem.childCount == newItem.childCount && oldItem.fileEntry == newItem.fileEntry
        }
    }

    override fun onBindViewHolder(holder: SkillFileViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SkillFileViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding = CardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SkillFileViewHolder(binding)
    }

    inner class SkillFileViewHolder(
        val binding: CardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SkillDisplayItem) {
            binding.icon.setImageResource(
                if (item.isDirectory) DrawableIds.folderIcon else DrawableIds.fileIcon
            )
            binding.title.text = item.name

            // Subtitle for directories with children count
            val showSubtitle = item.isDirectory && item.childCount > 0
            // Visibility is set on every bind because holders are recycled. Without this, a row
            // that earlier showed a folder with children would keep its subtitle. A folder with
            // childCount 0 or any file hides the subtitle.
            binding.subtitle.visibility = if (showSubtitle) View.VISIBLE else View.GONE
            if (showSubtitle) {
                binding.subtitle.text = binding.root.context.getString(
                    ResourceIds.skillFolderChildCount,
                    item.childCount
                )
            }

            // The listener captures this bind's item, so a recycled holder reports the item it now
            // shows.
            binding.root.setOnClickListener { onItemClick(item) }
        }
    }
}
