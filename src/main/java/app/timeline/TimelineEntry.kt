package app.timeline

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One registered timeline renderer: the row kind it draws, its view type id, how it makes its
 * view holder and how it binds a row into it.
 */
data class TimelineEntry(
    val kind: ChatMessageType,
    val viewType: Int,
    val viewHolderFactory: (ViewGroup) -> RecyclerView.ViewHolder,
    val binder: (RecyclerView.ViewHolder, MessageHolder, List<Any>) -> Unit,
)
