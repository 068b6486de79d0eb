/*
 * Shows calendar events in a RecyclerView, one inflated row per event. The adapter keeps its own
 * list: setEvents replaces the whole list and redraws every row, while updateEvent only redraws
 * the row whose id matches. Each view holder receives the same status resolver and click callback.
 * bind fills in the title, status, time range and labelled fields, and hides a line when its value
 * is blank.
 */
package app.projectdetail.mcp

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.altavik.feature.project_detail.chatv2.mcp_legacy.ProjectDetailMcpCalendarEvent
import databinding.ProjectDetailMcpCalendarEventItemBinding
import app.common.ids.ResourceIds

class CalendarEventAdapter(
    private val statusResolver: (ProjectDetailMcpCalendarEvent) -> CharSequence,
    private val onClick: (ProjectDetailMcpCalendarEvent) -> Unit,
) : RecyclerView.Adapter<CalendarEventAdapter.CalendarEventViewHolder>() {

    /**
     * The events are copied into this list, so later changes to the caller's list do not affect
     * the rows until setEvents runs again.
     */
    private val events = ArrayList<ProjectDetailMcpCalendarEvent>()

    fun setEvents(value: List<ProjectDetailMcpCalendarEvent>) {
        events.clear()
        events.addAll(value)
        notifyDataSetChanged()
    }

    /**
     * Rebinds whatever object is already stored at that position and does not replace it. An
     * unknown id does nothing. With duplicate ids, only the first matching row is refreshed.
     */
    fun updateEvent(eventId: String) {
        val index = events.indexOfFirst { it.eventId == eventId }
        if (index >= 0) notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarEventViewHolder {
        val binding = ProjectDetailMcpCalendarEventItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CalendarEventViewHolder(binding, statusResolver, onClick)
    }

    override fun getItemCount(): Int = events.size

    override fun onBindViewHolder(holder: CalendarEventViewHolder, i: Int) {
        holder.bind(events[i])
    }

    class CalendarEventViewHolder(
        private val binding: ProjectDetailMcpCalendarEventItemBinding,
        private val statusResolver: (ProjectDetailMcpCalendarEvent) -> CharSequence,
        private val onClick: (ProjectDetailMcpCalendarEvent) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ProjectDetailMcpCalendarEvent) {
            val context = binding.root.context
            binding.projectDetailMcpCalendarEventTitle.text = item.title
            // Falls back to the event's own status when the resolver yields nothing.
            val status = statusResolver.invoke(item).let { resolved ->
                if (resolved.isBlank()) item.status else resolved
            }
            binding.projectDetailMcpCalendarEventStatus.text = status
            // Visibility is read back from the assigned text, so the status line is hidden only
            // when both the resolver result and item.status are blank.
            binding.projectDetailMcpCalendarEventStatus.isVisible =
                binding.projectDetailMcpCalendarEventStatus.text.isNotBlank()

            // Blank ends are dropped before joining. For example, start "10:00" with end "" gives
            // "10:00", and both set gives "10:00 - 11:00".
            val timeRangeParts = listOf(item.start, item.end).filter { it.isNotBlank() }
            val timeRange = timeRangeParts.joinToString(" - ")
            // The label prefix means this text is never blank, so visibility below depends on
            // timeRange instead.
            binding.projectDetailMcpCalendarEventTime.text =
                "${context.getString(ResourceIds.calendarEventTimeLabel)}: $timeRange"
            binding.projectDetailMcpCalendarEventTime.isVisible = timeRange.isNotBlank()

            setLabel(
                binding.projectDetailMcpCalendarEventLocation,
                context.getString(ResourceIds.calendarEventLocationLabel),
                item.location,
            )
            setLabel(
                binding.projectDetailMcpCalendarEventOrganizer,
                context.getString(ResourceIds.calendarEventOrganizerLabel),
                item.organizer,
            )
            setLabel(
                binding.projectDetailMcpCalendarEventAttendees,
                context.getString(ResourceIds.calendarEventAttendeesLabel),
                item.attendees.joinToString(", "),
            )
            setLabel(
                binding.projectDetailMcpCalendarEventDetails,
                context.getString(ResourceIds.calendarEventDetailsLabel),
                item.description,
            )

            // The listener is set again on every bind, so a recycled row reports the item it
            // currently shows.
            binding.root.setOnClickListener { onClick.invoke(item) }
        }

        /**
         * The text always carries the label prefix, so the raw value alone decides whether the
         * line is shown.
         */
        private fun setLabel(view: TextView, label: String, value: String) {
            view.text = "$label: $value"
            view.isVisible = value.isNotBlank()
        }
    }
}
