/*
 * Shows an injected signal as one line of text and turns a long press on it into a user-message
 * long-press event. A touch listener records where each press starts. The long-click listener then
 * reads that position and the item last bound. Until bind has run, a long press reports nothing.
 */
package chat.ui

import android.annotation.SuppressLint
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.projectdetail.feed.ProjectDetailUserMessageLongPress
import app.projectdetail2.ProjectDetailUserMessageAction
import app.ui.binding8.TextOnlyBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

/**
 * A signal injected into a turn, shown as a line of text. A long press hands its text on as a
 * user-message action, anchored where the finger went down.
 */
class InjectSignalViewHolder(
    private val binding: TextOnlyBinding,
    private val onLongPress: (ProjectDetailUserMessageLongPress) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    private var currentItem: ChatEvents.SignalItem? = null
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    init {
        // Returning false leaves the touch unconsumed, so the view's own long-click detection
        // still runs.
        @SuppressLint("ClickableViewAccessibility")
        binding.label.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                // These are screen coordinates rather than view-local ones.
                lastTouchX = event.rawX
                lastTouchY = event.rawY
            }
            false
        }
        binding.label.setOnLongClickListener {
            val item = currentItem ?: return@setOnLongClickListener false
            // Blank text sends nothing and returns false, so the press stays unhandled.
            if (item.content.isBlank()) return@setOnLongClickListener false
            onLongPress(
                ProjectDetailUserMessageLongPress(
                    action = ProjectDetailUserMessageAction(
                        stableKey = item.id,
                        questionId = item.questionId,
                        requestId = item.requestId,
                        text = item.content,
                    ),
                    rawX = lastTouchX,
                    rawY = lastTouchY,
                )
            )
            true
        }
    }

    fun bind(item: ChatEvents.SignalItem) {
        currentItem = item
        binding.label.text = item.content
    }
}
