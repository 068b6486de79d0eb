/*
 * Shows an editable form for a calendar-confirm card that it looks up in McpPayloadCache by the
 * intent's token and session, and logs whether that lookup succeeded. It fills the form from the
 * store's saved information, falling back to the card's own, and marks it read-only when the store
 * reports the card confirmed. Date and time pickers edit the shared startTime and endTime fields
 * and keep the end after the start. Confirm copies the form into the information and hands it to
 * the view model, whose state and events toggle the form and show toasts or close the screen.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import databinding.ProjectDetailMcpCalendarEditBinding
import java.time.OffsetDateTime
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.projectdetail.mcp.BaseCalendarEditActivity
import app.projectdetail.mcp.DebugLogAdapter
import app.projectdetail.mcp.ProjectDetailTextFormatter
import app.projectdetail.mcp.WarnLogAdapter
import app.common.ids.ResourceIds
import app.ui.view.showTextToast
import app.ui.view.showToast

class ProjectDetailMcpCalendarEditActivity : BaseCalendarEditActivity() {
    /**
     * Read only in bindState, and only when a payload resolved; being lateinit, it must be
     * assigned before onCreate gets that far or the access throws.
     */
    lateinit var store: McpLegacyStore

    private lateinit var binding: ProjectDetailMcpCalendarEditBinding
    private val viewModel: McpLegacyViewModel by viewModels()

    /**
     * Stays null when the token resolves to nothing or to another card type; bindState and submit
     * then return at once and the form keeps its defaults.
     */
    private var payload: McpToolCard.CalendarConfirm? = null
    /**
     * Submit copies from this value, so fields the form does not show, such as action, keep the
     * values loaded in bindState.
     */
    private var calendarInformation: ProjectDetailMcpCalendarInformation? = null
    /**
     * Placeholder times that bindState replaces when a payload exists; the code keeps endTime
     * strictly after startTime.
     */
    private var startTime = OffsetDateTime.now()
    private var endTime = startTime.plusHours(1)
    /**
     * True for a confirmed card; it hides the confirm button and makes both pickers return without
     * opening.
     */
    private var readOnly = false
    /**
     * Spinner positions are indexes into this list, so bindState's indexOf and submit's getOrElse
     * both depend on its order.
     */
    private val repeatOptions = McpRepeatType.entries

    override fun createContentView(): View {
        binding = ProjectDetailMcpCalendarEditBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tokenId = intent.getStringExtra("payload_token")
        val payload = McpPayloadCache.instance.get(tokenId, scope = intent.readSessionFromIntent())
        // Any payload of another type, or none, gives null here while the log below still records
        // the actual class name.
        val p = payload as? McpToolCard.CalendarConfirm
        val message = buildString {
            append("event=mcp_legacy_page_payload_resolved")
            append(" route=")
            append("/project_detail/mcp/calendar/edit")
            append(" expected=")
            append(McpToolCard.CalendarConfirm::class.java.simpleName)
            append(" actual=")
            append(payload?.javaClass?.simpleName.orEmpty())
            append(" success=")
            append(p != null)
            append(' ')
            append(tokenId.describeToken())
            append(' ')
            append(payload?.let { it.describe() }.orEmpty())
        }
        // A resolved payload is logged to every registered sink as debug, a missing one as a warning.
        if (p != null) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                for (sink in LogRegistry.sinks) {
                    DebugLogAdapter(sink).invoke("chat.project.detail.mcp_legacy", message, null)
                }
            }
        } else {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                for (sink in LogRegistry.sinks) {
                    WarnLogAdapter(sink).invoke("chat.project.detail.mcp_legacy", message, null)
                }
            }
        }
        // The adapter is set in bindListeners before bindState calls setSelection, so that
        // selection refers to filled spinner entries.
        this.payload = p
        bindListeners()
        bindState()
        launchCollectors()
    }

    override fun statusBarColor(isNightMode: Boolean): Int? =
        null

    private fun bindListeners() {
        binding.projectDetailMcpCalendarEditTopBar.applySystemInsets()
        binding.projectDetailMcpCalendarEditBack.setOnClickListener { finish() }
        // One label per repeat type, in the same order as repeatOptions.
        binding.projectDetailMcpCalendarEditRepeat.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            repeatOptions.map { it.label(this) },
        )
        binding.projectDetailMcpCalendarEditConfirm.setOnClickListener { submit() }
        binding.projectDetailMcpCalendarEditDate.setOnClickListener { showDatePicker() }
        binding.projectDetailMcpCalendarEditStart.setOnClickListener { showTimePicker(isStart = true) }
        binding.projectDetailMcpCalendarEditEnd.setOnClickListener { showTimePicker(isStart = false) }
    }

    /**
     * Parses both times from the information; an end that is missing or not after the start
     * becomes start plus one hour, e.g. start 10:00 and end 09:30 gives end 11:00.
     */
    fun bindState() {
        val card = payload ?: return
        readOnly = store.isCardConfirmed(card.cardId)
        val information = store.getCalendarInformation(card.cardId) ?: card.information
        calendarInformation = information
        startTime = ProjectDetailTextFormatter.parseDateTime(
            information.startTime,
        ) ?: OffsetDateTime.now()
        endTime = ProjectDetailTextFormatter.parseDateTime(
            information.endTime,
        )?.takeIf { it.isAfter(startTime) } ?: startTime.plusHours(1)
        // A blank action falls back to the card's own title.
        binding.projectDetailMcpCalendarEditTitle.text = information.action.ifBlank { card.title(this) }
        binding.projectDetailMcpCalendarEditIcon.setImageResource(card.providerIconRes())
        binding.projectDetailMcpCalendarEditSummary.setText(information.summary)
        updateDateTimeTexts()
        binding.projectDetailMcpCalendarEditLocation.setText(information.location)
        binding.projectDetailMcpCalendarEditOrganizer.setText(information.organizer)
        // The organizer row is hidden as a pair whenever the organizer is blank.
        binding.projectDetailMcpCalendarEditOrganizerLabel.visibility =
            if (information.organizer.isBlank()) View.GONE else View.VISIBLE
        binding.projectDetailMcpCalendarEditOrganizer.visibility =
            if (information.organizer.isBlank()) View.GONE else View.VISIBLE
        binding.projectDetailMcpCalendarEditAttendees.setText(information.attendees.joinToString(", "))
        binding.projectDetailMcpCalendarEditDescription.setText(information.description)
        // indexOf gives -1 for a frequency missing from the list, which is clamped to the first
        // option.
        binding.projectDetailMcpCalendarEditRepeat.setSelection(repeatOptions.indexOf(information.frequency).coerceAtLeast(0))
        setFormEnabled(!readOnly)
        binding.projectDetailMcpCalendarEditConfirm.visibility = if (readOnly) View.GONE else View.VISIBLE
        binding.projectDetailMcpCalendarEditConfirm.text = getString(ResourceIds.confirmLabel)
    }

    private fun submit() {
        val card = payload ?: return
        // Times come from the fields, not the views, because the date and time views only display
        // formatted text.
        val summary = binding.projectDetailMcpCalendarEditSummary.text.toString()
        val start = ProjectDetailTextFormatter.formatIso(startTime)
        val end = ProjectDetailTextFormatter.formatIso(endTime)
        if (summary.isBlank() || start.isBlank() || end.isBlank()) {
            showToast(ResourceIds.requiredFieldsMissing)
            return
        }
        // Equal times are rejected too, e.g. start and end both 14:00.
        if (!endTime.isAfter(startTime)) {
            showToast(ResourceIds.endTimeNotAfterStart)
            return
        }
        val current = calendarInformation ?: card.information
        // Attendees are saved as only the addresses extractEmails finds in the free text, not the
        // raw comma-joined string.
        val information = current.copy(
            summary = summary,
            location = binding.projectDetailMcpCalendarEditLocation.text.toString(),
            organizer = binding.projectDetailMcpCalendarEditOrganizer.text.toString(),
            description = binding.projectDetailMcpCalendarEditDescription.text.toString(),
            attendees = ProjectDetailTextFormatter
                .extractEmails(binding.projectDetailMcpCalendarEditAttendees.text.toString()),
            startTime = start,
            endTime = end,
            frequency = repeatOptions.getOrElse(binding.projectDetailMcpCalendarEditRepeat.selectedItemPosition) {
                // Used when selectedItemPosition is outside the list, e.g. -1 when nothing is
                // selected.
                McpRepeatType.NoRepeat
            },
        )
        viewModel.submitCalendarInformation(card, information)
    }

    /**
     * Moves both times to the picked day and keeps their clock times; the dialog's month is
     * zero-based, so it adds one.
     */
    fun showDatePicker() {
        if (readOnly || viewModel.state.value.submitting) {
            return
        }
        DatePickerDialog(
            this,
            { _, year, month, day ->
                startTime = startTime.withYear(year).withMonth(month + 1).withDayOfMonth(day)
                endTime = endTime.withYear(year).withMonth(month + 1).withDayOfMonth(day)
                // An end that was on a later day can fall behind the start, e.g. start 23:00 and
                // end 00:30 on the same day, so end becomes 00:00 of the next day.
                if (!endTime.isAfter(startTime)) {
                    endTime = startTime.plusHours(1)
                }
                updateDateTimeTexts()
            },
            startTime.year,
            startTime.monthValue - 1,
            startTime.dayOfMonth,
        ).show()
    }

    fun showTimePicker(isStart: Boolean) {
        if (readOnly || viewModel.state.value.submitting) {
            return
        }
        // Only the clock time changes; the date comes from the chosen field as it was when the
        // dialog opened.
        val base = if (isStart) startTime else endTime
        TimePickerDialog(
            this,
            { _, hour, minute ->
                val value = base.withHour(hour).withMinute(minute).withSecond(0).withNano(0)
                // A new start pushes the end to one hour later if the end no longer follows it,
                // while an end at or before the start is rejected with a toast and the old end is
                // kept.
                if (isStart) {
                    startTime = value
                    if (!endTime.isAfter(startTime)) {
                        endTime = startTime.plusHours(1)
                    }
                    updateDateTimeTexts()
                } else if (value.isAfter(startTime)) {
                    endTime = value
                    updateDateTimeTexts()
                } else {
                    showToast(ResourceIds.endTimeNotAfterStart)
                }
            },
            base.hour,
            base.minute,
            true,
        ).show()
    }

    fun updateDateTimeTexts() {
        // The date label is built from the start only; the end's date is not shown.
        binding.projectDetailMcpCalendarEditDate.text =
            ProjectDetailTextFormatter.formatDateWithWeekday(
                ProjectDetailTextFormatter.formatIso(startTime),
                ::weekdayLabel,
            )
        binding.projectDetailMcpCalendarEditStart.text =
            ProjectDetailTextFormatter.formatTime(ProjectDetailTextFormatter.formatIso(startTime))
        binding.projectDetailMcpCalendarEditEnd.text =
            ProjectDetailTextFormatter.formatTime(ProjectDetailTextFormatter.formatIso(endTime))
    }

    /**
     * Values 1 to 6 map to Monday through Saturday; any other value, including 7 or 0, gives
     * Sunday.
     */
    private fun weekdayLabel(day: Int): String {
        return getString(
            when (day) {
                1 -> ResourceIds.monday
                2 -> ResourceIds.tuesday
                3 -> ResourceIds.wednesday
                4 -> ResourceIds.thursday
                5 -> ResourceIds.friday
                6 -> ResourceIds.saturday
                else -> ResourceIds.sunday
            },
        )
    }

    private fun setFormEnabled(enabled: Boolean) {
        // Only the form's direct children are toggled, not views nested deeper inside them.
        binding.projectDetailMcpCalendarEditForm.children.forEach { child -> child.isEnabled = enabled }
        binding.projectDetailMcpCalendarEditConfirm.isEnabled = enabled
        // Visibility follows readOnly alone, so a submission in progress disables the button but
        // leaves it visible.
        binding.projectDetailMcpCalendarEditConfirm.visibility = if (readOnly) View.GONE else View.VISIBLE
        // These three views act as buttons for the pickers; without focus, a single tap fires the
        // click listener instead of first taking focus.
        disableFocus(binding.projectDetailMcpCalendarEditDate)
        disableFocus(binding.projectDetailMcpCalendarEditStart)
        disableFocus(binding.projectDetailMcpCalendarEditEnd)
    }

    fun disableFocus(view: TextView) {
        view.isFocusable = false
        view.isFocusableInTouchMode = false
    }

    private fun launchCollectors() {
        lifecycleScope.launch {
            // Collection runs only while the screen is at least STARTED and starts again on each
            // return to that state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.state.collect { state ->
                        binding.projectDetailMcpCalendarEditConfirm.isEnabled = !state.submitting && !readOnly
                        binding.projectDetailMcpCalendarEditConfirm.visibility =
                            if (readOnly) View.GONE else View.VISIBLE
                        setFormEnabled(!state.submitting && !readOnly)
                    }
                }
                launch {
                    viewModel.events.collect { event ->
                        when (event) {
                            is McpLegacyEvent.Toast -> this@ProjectDetailMcpCalendarEditActivity.showTextToast(event.message)
                            is McpLegacyEvent.ToastRes -> this@ProjectDetailMcpCalendarEditActivity.showToast(
                                event.messageRes,
                            )
                            // Close ends the screen, while the two email-draft events need nothing
                            // here and are ignored.
                            McpLegacyEvent.Close -> finish()
                            is McpLegacyEvent.EmailDraftSaved,
                            McpLegacyEvent.EmailDraftSaveFailed,
                            -> Unit
                        }
                    }
                }
            }
        }
    }
}
