/*
 * Shows a thinking text row and a long-press menu built from the bound item.
 */
package chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.projectdetail.feed.ProjectDetailAnswerLongPress
import app.ui.binding8.TitleItemBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

class ThinkingViewHolder(
    private val binding: TitleItemBinding,
    onAnswerLongPress: (ProjectDetailAnswerLongPress) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Stored before the payload check, so long press uses the latest item even when the text
     * update is skipped.
     */
    private var item: ChatEvents.ThinkingItem? = null

    init {
        binding.root.attachLongPressActions(
            actionProvider = ::getLongPressAction,
            onAnswerLongPress = onAnswerLongPress,
        )
    }

    fun bind(item: ChatEvents.ThinkingItem, payloads: List<*>) {
        this.item = item
        // A partial bind without ThinkingChanged leaves the text untouched.
        if (payloads.isNotEmpty() && !payloads.contains(ChatItemChangeType.ThinkingChanged)) {
            return
        }
        // Removes any line limit so the whole text shows.
        binding.titleText.maxLines = Int.MAX_VALUE
        binding.titleText.text = item.text
    }

    /**
     * Null before the first bind, which yields no action.
     */
    private fun getLongPressAction(): ChatEvents.AnswerAction? =
        item?.let { ChatEvents.AnswerAction(questionId = it.questionId, requestId = it.requestId, text = it.text) }
}
