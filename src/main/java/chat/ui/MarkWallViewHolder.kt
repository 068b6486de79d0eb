/*
 * Binds a mark-wall row whose sections depend on whether the wall is resolved, and forwards taps
 * and a shown notification to ProjectDetailFeedCallbacks. Each bind recomputes the visibility of
 * every section, reattaches click listeners that capture the bound item, and then calls
 * onMarkWallShown, so the shown callback runs on every bind, including a rebind of the same item.
 */
package chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.projectdetail.feed.ProjectDetailFeedCallbacks
import app.ui.binding8.RowDetailBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

internal class MarkWallViewHolder(
    private val binding: RowDetailBinding,
    private val callbacks: ProjectDetailFeedCallbacks
) : RecyclerView.ViewHolder(binding.root) {
    private var currentItem: ChatEvents.MarkWallItem? = null

    fun bind(item: ChatEvents.MarkWallItem) {
        currentItem = item
        // A resolved wall hides firstRow, titleView and secondRow together; for example, resolved
        // with a non-blank subtitle still hides titleView.
        binding.firstRow.visibility = if (item.isResolved) View.GONE else View.VISIBLE
        binding.valueFour.text = item.title
        binding.titleView.visibility =
            if (item.isResolved || item.subtitle.isBlank()) View.GONE else View.VISIBLE
        binding.titleView.text = item.subtitle
        binding.secondRow.visibility =
            if (item.isResolved || !item.showActions) View.GONE else View.VISIBLE
        binding.valueOne.text = item.label
        binding.valueThree.visibility = View.GONE
        binding.valueThree.text = ""
        binding.fourthRow.setOnClickListener {
            onWallPrimaryClick(item)
        }
        // A resolved wall shows its title in the detail row and an unresolved one shows the hint;
        // a blank result hides thirdRow entirely.
        val wallText = if (item.isResolved) {
            item.title
        } else {
            item.unresolvedHint
        }
        // A null secondaryLabel hides valueTwo and clears its text, but the click listener is
        // attached either way.
        binding.valueTwo.visibility =
            if (item.secondaryLabel == null) View.GONE else View.VISIBLE
        binding.valueTwo.text = item.secondaryLabel ?: ""
        binding.valueTwo.setOnClickListener {
            onWallSecondaryClick(item)
        }
        binding.thirdRow.visibility =
            if (wallText.isBlank()) View.GONE else View.VISIBLE
        binding.detailView.text = wallText
        callbacks.onMarkWallShown(item)
    }

    private fun onWallPrimaryClick(item: ChatEvents.MarkWallItem) {
        callbacks.onMarkWallPrimary(item)
    }

    private fun onWallSecondaryClick(item: ChatEvents.MarkWallItem) {
        callbacks.onMarkWallSecondary(item)
    }
}
