package chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.ProgressCardBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents
import resources.R

/**
 * A scheduled-task card: a tap on the card opens the task, its action runs the task once. The
 * holder keeps the bound card, so taps before the first bind do nothing.
 */
class ScheduleCardViewHolder(
    private val binding: ProgressCardBinding,
    private val onView: (ChatEvents.ScheduleItem) -> Unit,
    private val onRunOnce: (ChatEvents.ScheduleItem) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    private var currentItem: ChatEvents.ScheduleItem? = null

    init {
        binding.root.setOnClickListener { currentItem?.let(onView) }
        binding.actionView.setOnClickListener { currentItem?.let(onRunOnce) }
    }

    fun bind(item: ChatEvents.ScheduleItem, payloads: List<Any>) {
        currentItem = item
        // The card has no changing parts, so a partial rebind has nothing more to redraw.
        if (payloads.isNotEmpty()) return
        binding.titleView.setText(R.string.project_detail_feed_schedule_title)
        binding.actionView.setText(R.string.project_detail_feed_schedule_run_once)
    }
}
