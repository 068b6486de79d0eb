/*
 * Shows works items in a RecyclerView list whose updates are diffed. Each view holder gets a fresh
 * preview binding plus the four click callbacks. On bind, the holder receives its item and adapter
 * position. DiffCallback decides which rows are the same item and which need rebinding.
 */
package app.projectdetail3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.ui.binding8.MyWorksPreviewBinding

class MyWorksAdapter(
    private val onOpen: (ProjectDetailMyWorksItem, Int) -> Unit,
    private val onDownload: (ProjectDetailMyWorksItem, Int) -> Unit,
    private val onShare: (ProjectDetailMyWorksItem, Int) -> Unit,
    private val onMore: (ProjectDetailMyWorksItem, View, Int) -> Unit,
) : ListAdapter<ProjectDetailMyWorksItem, ArtifactState>(DiffCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtifactState {
        // attachToRoot is false because RecyclerView attaches the holder's view itself; parent is
        // passed only so layout params resolve.
        val binding = MyWorksPreviewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ArtifactState(binding, onOpen, onDownload, onShare, onMore)
    }

    override fun onBindViewHolder(holder: ArtifactState, position: Int) {
        // Callbacks see the position as it was at bind time.
        holder.bind(getItem(position), position)
    }

    object DiffCallback : DiffUtil.ItemCallback<ProjectDetailMyWorksItem>() {
        /**
         * Rows with the same stableId count as one item, so DiffUtil updates or moves the row
         * instead of removing and reinserting it.
         */
        override fun areItemsTheSame(
            oldItem: ProjectDetailMyWorksItem,
            newItem: ProjectDetailMyWorksItem,
        ): Boolean = oldItem.stableId == newItem.stableId

        /**
         * Uses the item's equals, so any field difference it compares triggers a rebind.
         */
        override fun areContentsTheSame(
            oldItem: ProjectDetailMyWorksItem,
            newItem: ProjectDetailMyWorksItem,
        ): Boolean = oldItem == newItem
    }
}
