package chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.chat3.FeedbackLike
import app.projectdetail.feed.ProjectDetailFeedCallbacks
import app.ui.binding8.ImageButtonRowBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

/**
 * The row of actions under an ended turn: copy, like, dislike and report, in the row's button
 * order. Like and dislike show as selected after the turn's feedback.
 */
class ActionAreaViewHolder(
    private val binding: ImageButtonRowBinding,
    private val callbacks: ProjectDetailFeedCallbacks,
) : RecyclerView.ViewHolder(binding.root) {
    private var currentItem: ChatEvents.ActionAreaItem? = null

    init {
        binding.firstButton.setOnClickListener { currentItem?.let { callbacks.onCopy(it.copyText) } }
        binding.secondButton.setOnClickListener { currentItem?.let(callbacks.onLike) }
        binding.thirdButton.setOnClickListener { currentItem?.let(callbacks.onDislike) }
        binding.fourthButton.setOnClickListener { currentItem?.let(callbacks.onReport) }
    }

    fun bind(item: ChatEvents.ActionAreaItem) {
        currentItem = item
        // Nothing to copy leaves the copy button off.
        binding.firstButton.isEnabled = item.copyText.isNotBlank()
        binding.secondButton.isSelected = item.feedbackLike == FeedbackLike.Liked
        binding.thirdButton.isSelected = item.feedbackLike == FeedbackLike.Disliked
    }
}
