package com.altavik.feature.scheduled_tasks

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.channel.ScheduledTaskEditorViewModel
import app.scheduledtasks.ScheduledTaskEditActivityBase
import app.scheduledtasks2.ApiResult
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateItem
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint
import java.time.Clock
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import schedule.ScheduleRepeat
import schedule.ScheduleTemplateIntents
import schedule.TaskFormatter

/**
 * Creates a scheduled task, or edits one when opened with a job id. The form writes every change
 * to [viewModel]; the view model checks and saves it, and a saved task closes the screen with
 * RESULT_OK (see [UiEventCollector]).
 */
@AndroidEntryPoint
class ScheduledTaskEditActivity : ScheduledTaskEditActivityBase() {

    val viewModel: ScheduledTaskEditorViewModel by viewModels()

    @Inject
    lateinit var clock: Clock

    private lateinit var root: View
    private lateinit var titleInput: EditText
    private lateinit var promptInput: EditText
    private lateinit var kindRow: LinearLayout
    private lateinit var timeButton: TextView
    private lateinit var dateButton: TextView
    private lateinit var weekdayRow: LinearLayout
    private lateinit var dayOfMonthButton: TextView
    private lateinit var intervalInput: EditText
    private lateinit var channelButton: TextView
    private lateinit var historySwitch: SwitchCompat
    private lateinit var saveButton: TextView

    /** Set while render writes the inputs, so their watchers don't echo the text back. */
    private var rendering = false

    private val templateLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onTemplatePicked
    )

    override fun createContentView(): View {
        root = LayoutInflater.from(this).inflate(R.layout.scheduled_task_edit_activity, null)
        return root
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViews()
        // The state and event collectors stop with the activity and start again with it.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ObserveEventsCoroutine(this@ScheduledTaskEditActivity).invoke(this)
            }
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = confirmLeave()
        })
        @Suppress("DEPRECATION")
        val template = intent.getSerializableExtra(ScheduleTemplateIntents.EXTRA_TEMPLATE) as? ScheduleRecTemplateItem
        viewModel.initialize(
            jobId = intent.getStringExtra(ScheduledTaskDetailActivity.EXTRA_JOB_ID).orEmpty(),
            template = template,
            entryFrom = intent.getStringExtra(EXTRA_ENTRY_FROM)
        )
    }

    private fun bindViews() {
        titleInput = root.findViewById(R.id.scheduled_edit_title)
        promptInput = root.findViewById(R.id.scheduled_edit_prompt)
        kindRow = root.findViewById(R.id.scheduled_edit_kinds)
        timeButton = root.findViewById(R.id.scheduled_edit_time)
        dateButton = root.findViewById(R.id.scheduled_edit_date)
        weekdayRow = root.findViewById(R.id.scheduled_edit_weekdays)
        dayOfMonthButton = root.findViewById(R.id.scheduled_edit_day_of_month)
        intervalInput = root.findViewById(R.id.scheduled_edit_interval)
        channelButton = root.findViewById(R.id.scheduled_edit_channel)
        historySwitch = root.findViewById(R.id.scheduled_edit_history)
        saveButton = root.findViewById(R.id.scheduled_edit_save)

        root.requireViewById<View>(R.id.scheduled_edit_back).setOnClickListener { confirmLeave() }
        root.requireViewById<View>(R.id.scheduled_edit_templates).setOnClickListener { openTemplates() }
        titleInput.addTextChangedListener(TextChangedWatcher { if (!rendering) { viewModel.setTitle(it); viewModel.clearFormErrors() } })
        promptInput.addTextChangedListener(TextChangedWatcher { if (!rendering) { viewModel.setPrompt(it); viewModel.clearFormErrors() } })
        intervalInput.inputType = InputType.TYPE_CLASS_NUMBER
        intervalInput.addTextChangedListener(TextChangedWatcher { text ->
            if (!rendering) text.toIntOrNull()?.let(viewModel::setIntervalMinutes)
        })
        for (kind in ScheduleRepeat.entries) {
            kindRow.addView(TextView(this).apply {
                text = getString(kindLabel(kind))
                tag = kind
                setPadding(padding(), padding() / 2, padding(), padding() / 2)
                setOnClickListener { viewModel.setScheduleKind(kind) }
            })
        }
        val weekdayLabel = WeekdayLabelFunction(this)
        for (day in 1..7) {
            weekdayRow.addView(TextView(this).apply {
                text = weekdayLabel(day)
                tag = day
                setPadding(padding() / 2, padding() / 2, padding() / 2, padding() / 2)
                setOnClickListener { toggleWeekday(day) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        timeButton.setOnClickListener { pickTime() }
        dateButton.setOnClickListener { pickDate() }
        dayOfMonthButton.setOnClickListener { pickDayOfMonth() }
        channelButton.setOnClickListener { pickChannel() }
        historySwitch.setOnCheckedChangeListener { _, checked -> if (!rendering) viewModel.setUseHistoryContext(checked) }
        saveButton.setOnClickListener { viewModel.saveSchedule() }
    }

    private fun padding(): Int = resources.getDimensionPixelSize(R.dimen.scheduled_card_padding)

    /** Short name of an ISO weekday, 1 = Monday … 7 = Sunday. */
    fun weekdayLabel(weekday: Int): String =
        DayOfWeek.of(weekday.coerceIn(1, 7)).getDisplayName(TextStyle.SHORT, Locale.getDefault())

    private fun kindLabel(kind: ScheduleRepeat): Int = when (kind) {
        ScheduleRepeat.ONCE -> R.string.scheduled_repeat_once
        ScheduleRepeat.INTERVAL -> R.string.scheduled_repeat_interval
        ScheduleRepeat.DAILY -> R.string.scheduled_repeat_daily
        ScheduleRepeat.EVERY_2_DAYS -> R.string.scheduled_repeat_every_2_days
        ScheduleRepeat.WEEKLY -> R.string.scheduled_repeat_weekly
        ScheduleRepeat.BIWEEKLY -> R.string.scheduled_repeat_biweekly
        ScheduleRepeat.MONTHLY -> R.string.scheduled_repeat_monthly
    }

    private fun render(state: ScheduledTaskEditorViewModel.UiState) {
        rendering = true
        if (titleInput.text.toString() != state.title) titleInput.setText(state.title)
        if (promptInput.text.toString() != state.prompt) promptInput.setText(state.prompt)
        val interval = state.intervalMinutes.toString()
        if (intervalInput.text.toString() != interval && !intervalInput.hasFocus()) intervalInput.setText(interval)
        historySwitch.isChecked = state.useHistoryContext
        rendering = false

        val selected = ContextCompat.getColor(this, R.color.text_primary)
        val other = ContextCompat.getColor(this, R.color.text_secondary)
        for (i in 0 until kindRow.childCount) {
            val chip = kindRow.getChildAt(i) as TextView
            val on = chip.tag == state.kind
            chip.setTextColor(if (on) selected else other)
            chip.setBackgroundResource(if (on) R.drawable.bg_tab_selected else 0)
        }
        for (i in 0 until weekdayRow.childCount) {
            val chip = weekdayRow.getChildAt(i) as TextView
            val on = when (state.kind) {
                ScheduleRepeat.WEEKLY -> chip.tag in state.weekdays
                else -> chip.tag == state.weekday
            }
            chip.setTextColor(if (on) selected else other)
            chip.setBackgroundResource(if (on) R.drawable.bg_tab_selected else 0)
        }
        timeButton.isVisible = state.kind != ScheduleRepeat.INTERVAL
        timeButton.text = state.timeText
        dateButton.isVisible = state.kind == ScheduleRepeat.ONCE
        dateButton.text = state.atDateText
        weekdayRow.isVisible = state.kind == ScheduleRepeat.WEEKLY || state.kind == ScheduleRepeat.BIWEEKLY
        dayOfMonthButton.isVisible = state.kind == ScheduleRepeat.MONTHLY
        dayOfMonthButton.text = getString(R.string.scheduled_day_of_month_format, state.dayOfMonth)
        intervalInput.isVisible = state.kind == ScheduleRepeat.INTERVAL
        channelButton.text = state.bindingDisplayName.ifBlank { TaskFormatter.appName() }
        saveButton.isEnabled = !state.saving && !state.loading
        saveButton.alpha = if (saveButton.isEnabled && state.isComplete) 1f else 0.5f
    }

    private fun toggleWeekday(day: Int) {
        val state = viewModel.uiState.value
        if (state.kind != ScheduleRepeat.WEEKLY) {
            viewModel.setWeekday(day)
            return
        }
        // The last selected day cannot be cleared; the view model keeps at least one.
        viewModel.setWeekdays(if (day in state.weekdays) state.weekdays - day else state.weekdays + day)
    }

    private fun pickTime() {
        val parts = viewModel.uiState.value.timeText.split(':')
        val hour = parts.getOrNull(0)?.toIntOrNull() ?: 9
        val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
        TimePickerDialog(this, { _, h, m -> viewModel.setTime(h, m) }, hour, minute, true).show()
    }

    private fun pickDate() {
        val current = runCatching { LocalDate.parse(viewModel.uiState.value.atDateText) }
            .getOrElse { LocalDate.now(clock) }
        DatePickerDialog(
            this,
            { _, year, month, day -> viewModel.setAtDate(LocalDate.of(year, month + 1, day)) },
            current.year,
            current.monthValue - 1,
            current.dayOfMonth
        ).show()
    }

    private fun pickDayOfMonth() {
        val days = (1..31).map { getString(R.string.scheduled_day_of_month_format, it) }.toTypedArray()
        AlertDialog.Builder(this)
            .setItems(days) { _, index -> viewModel.setDayOfMonth(index + 1) }
            .show()
            .window?.let { applyWindowOutline(this, it) }
    }

    /**
     * The app itself, then each connected bot; picking a bot lists that channel's bindings.
     */
    private fun pickChannel() {
        lifecycleScope.launch {
            val bots = when (val result = viewModel.getChannelBots()) {
                is ApiResult.Success -> result.data
                is ApiResult.Failure -> emptyList()
            }
            val types = listOf("altavik") + bots.map { TaskFormatter.normalizeChannel(it.channelType) }.distinct()
            val names = types.map { TaskFormatter.getChannelName(it) }.toTypedArray()
            AlertDialog.Builder(this@ScheduledTaskEditActivity)
                .setItems(names) { _, index -> pickBinding(types[index]) }
                .show()
                .window?.let { applyWindowOutline(this@ScheduledTaskEditActivity, it) }
        }
    }

    private fun pickBinding(channelType: String) {
        if (TaskFormatter.isAltavikChannel(channelType)) {
            viewModel.setChannelBinding(channelType, "", "")
            return
        }
        lifecycleScope.launch {
            val bindings = when (val result = viewModel.loadChannelBindings(channelType)) {
                is ApiResult.Success -> result.data
                is ApiResult.Failure -> {
                    showToast(this@ScheduledTaskEditActivity, R.string.scheduled_channel_load_failed)
                    return@launch
                }
            }
            if (bindings.isEmpty()) {
                showToast(this@ScheduledTaskEditActivity, R.string.scheduled_channel_no_binding)
                return@launch
            }
            AlertDialog.Builder(this@ScheduledTaskEditActivity)
                .setItems(bindings.map { it.displayName.ifBlank { it.bindingKey } }.toTypedArray()) { _, index ->
                    val binding = bindings[index]
                    viewModel.setChannelBinding(channelType, binding.displayName, binding.bindingKey)
                }
                .show()
        }
    }

    private fun openTemplates() {
        templateLauncher.launch(
            TheRouter.build("/scheduled_task_templates")
                .withString("scheduled_task_template_page_mode", "select_for_form")
                .withString("scheduled_task_template_entry_from", "add_task")
                .createIntent(this)
        )
    }

    private fun onTemplatePicked(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) return
        @Suppress("DEPRECATION")
        val template = result.data?.getSerializableExtra(ScheduleTemplateIntents.EXTRA_TEMPLATE) as? ScheduleRecTemplateItem ?: return
        viewModel.applyTemplate(template, userInitiated = true, entryFrom = "add_task")
    }

    /** Leaving a form with changes asks first. */
    private fun confirmLeave() {
        if (!viewModel.uiState.value.isDirty) {
            finish()
            return
        }
        AlertDialog.Builder(this)
            .setMessage(R.string.scheduled_edit_discard)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ -> finish() }
            .show()
    }

    companion object {
        const val EXTRA_ENTRY_FROM = "scheduled_task_create_entry_from"

        fun renderUiState(activity: ScheduledTaskEditActivity, state: ScheduledTaskEditorViewModel.UiState) {
            activity.render(state)
        }

        /** Rounds a dialog window's corners to the form's corner radius. */
        fun applyWindowOutline(activity: ScheduledTaskEditActivity, window: Window) {
            val decor = window.decorView
            decor.outlineProvider = RoundedOutlineProvider(activity)
            decor.clipToOutline = true
        }

        private fun showToast(activity: ScheduledTaskEditActivity, res: Int) {
            android.widget.Toast.makeText(activity, res, android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
